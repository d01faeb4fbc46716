package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;

/**
 * desc 首次扫描二维码前的引导页界面
 */
public class GuideCaptureAc extends BaseActivity implements View.OnClickListener {
	TextView mTitle;
	ImageButton mReturnUse;
	LinearLayout mFirstScanRelayout;
	RelativeLayout mBottomRelayout;
	ImageView mFirstScanIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidecapture);
		SystemBarTint.setLucencyBar(this,getResources().getColor(R.color.app_color_reds));
		init();
		listener();
	}

	private void init() {
		mTitle = (TextView) findViewById(R.id.tv_use_title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("请扫描二维码开始检查作业");
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
		// Hidden together with the back-key block in onKeyDown, so the user cannot leave without
		// acknowledging the guide.
		mReturnUse.setVisibility(View.GONE);
		mFirstScanRelayout = (LinearLayout) findViewById(R.id.rl_main_navigation);
		mFirstScanIv = (ImageView) findViewById(R.id.iv_i_see);
		mBottomRelayout = (RelativeLayout) findViewById(R.id.bottom_relayout);

	}
	private void listener() {
		mFirstScanIv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The flag is written before launching capture, so the guide is skipped next time even if
		// capture is left at once.
		case R.id.iv_i_see:
			// 首次打开我已知道后将标志位改为false
			SharedPreferencesUtils.setBooleanPreferences("isfirst", "firstscan", false);
			// 去调用扫描二维码
			ActivityLauncher.startCapture(this);
			// Finishing after the launch keeps the guide out of the back stack behind the capture
			// screen.
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽页面上返回键功能
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so it never reaches the default handler; other
			// keys pass through.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
