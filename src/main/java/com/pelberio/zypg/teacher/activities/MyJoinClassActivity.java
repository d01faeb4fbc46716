/*
 * Lets the user join a class by entering a six-character class number. The confirm button checks
 * the text and sends it as classNo through okHttpConnect.joinClass. MyJoinCalback shows a toast
 * for the COMMON_URL_JOINCLASS tag and closes the screen on success. The targetPage preference is
 * set to homePage when the screen is set up, and onDestroy resets it to an empty string.
 */
package com.pelberio.zypg.teacher.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJoinClassActivity extends Activity implements View.OnClickListener {

	private ClearEditText mClassNum;
	private ImageButton mReturn;
	private TextView mTitle;
	private OkHttpConnect okHttpConnect;
	Button mBtnConfirm;
	TextView mCreClassNub;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_join_class);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
		init();
    	 listener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The connection is created here rather than in onCreate, so onClick depends on onResume
		// having already run.
		okHttpConnect = new OkHttpConnect(this, new MyJoinCalback());
	}
	 private void init() {
		 mClassNum = (ClearEditText) findViewById(R.id.tv_classNumber);
		 mReturn = (ImageButton)findViewById(R.id.ib_use_return);
		 mReturn.setImageResource(R.drawable.reg_bac);
		 mReturn.setVisibility(View.VISIBLE);
		 mBtnConfirm = (Button)findViewById(R.id.btn_confim);
		 mTitle = (TextView) findViewById(R.id.tv_use_title);
		 mTitle.setText("加入班级");
		 // Paired with the reset in onDestroy, which writes an empty string back under the same
		 // key.
		 SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "targetPage", "homePage");
	}
	 
	private void listener() {
	    mReturn.setOnClickListener(this);
	    mBtnConfirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_use_return:
				finish();
				break;
			case R.id.btn_confim:
				String classnum = mClassNum.getText().toString();
				// Empty input gets its own toast; non-empty input must be exactly 6 characters, so
				// "12345" or "1234567" are rejected without sending a request.
				if(!StringUtils.isEmpty(classnum)){
					if(classnum.length() == 6){
						JSONObject jsonObject = new JSONObject();
						try {
							// put with a non-null key and a String value does not throw; the catch
							// only handles the checked exception.
							jsonObject.put("classNo",classnum);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						okHttpConnect.joinClass(jsonObject);
					}else{
						ToastUtil.toastShowShort("请输入6位正确的班级号");
					}
				}else{
					ToastUtil.toastShowShort("请输入班级号");
				}
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "targetPage", "");
	}
	class MyJoinCalback extends SimpleConnectImpl{
		@Override
		public void success(Object... success) {
			super.success(success);
			if(UrlConstans.COMMON_URL_JOINCLASS.equals(success[0])){
				ToastUtil.toastShowShort("加入成功");
				// Finishing on success leads to onDestroy, which clears targetPage.
				MyJoinClassActivity.this.finish();
			}
		}
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if(UrlConstans.COMMON_URL_JOINCLASS.equals(failure[0])){
				// failure[1] is shown through toString, so any message object can be displayed.
				ToastUtil.toastShowShort(failure[1].toString());
			}
		}
		
	}
}
