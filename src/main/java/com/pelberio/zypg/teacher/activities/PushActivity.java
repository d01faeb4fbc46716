/*
 * Shows the text held in MyApplication.popup_text as a popup that appears over the lock screen and
 * turns the screen on. Tapping the body routes by login state and message text, then falls through
 * to the close case so the popup finishes. Tapping the cancel icon only finishes.
 */
package com.pelberio.zypg.teacher.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;

public class PushActivity extends BaseActivity implements View.OnClickListener{
	public RelativeLayout mTanchu;
	public Context mContext;
	public ImageView mCancle;
	public TextView mTanchu_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//锁屏时也显示，并点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_push);
		mContext=this;
		init();
		listener();
	}
	private void init() {
		mTanchu=(RelativeLayout)findViewById(R.id.rl_tanchu);
		mTanchu_text=(TextView)findViewById(R.id.tv_tanchu);
		mCancle=(ImageView)findViewById(R.id.iv_cancle);
		mTanchu_text.setText(MyApplication.popup_text);
	}
	private void listener() {
		mTanchu.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tanchu:
			Intent intent;
			// When logged in, MainActivity opens only if the text contains one of the two phrases;
			// for any other text nothing is started, but the popup still closes. When logged out,
			// the login screen opens.
			if(MyApplication.isLogin){
				if(MyApplication.popup_text.contains("您的课程有学生加入")){
					intent = new Intent(this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else if(MyApplication.popup_text.contains("请打开扫扫学老师客户端")){
					intent = new Intent(this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}else{
				intent = new Intent(this,AppLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			//继续执行，关闭弹窗
		case R.id.iv_cancle:
			 finish();
			break;

		default:
			break;
		}
	}
}
