/*
 * Lets a signed-in teacher join a class by typing its number, or log out to switch accounts.
 * onCreate builds the views and click handlers, and shows a two-page guide dialog on first use.
 * onResume creates the OkHttpConnect bound to JoinCalback, so the click handlers rely on a resume
 * having happened first. The callback tells the two requests apart by the URL constant passed as
 * the first argument: a join goes to the main screen, and a logout goes to the login screen. While
 * this screen exists, the "targetPage" preference holds "homePage", and onDestroy clears it.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinClassActivity extends BaseActivity implements OnClickListener {

	private ClearEditText mClassNum;
	private ImageButton mReturn;
	Button mBtnConfirm;
	TextView mCreClassNub;
	TextView mTitle;
	private TextView qh_username;
	/**
	 * Null until the first onResume, then rebuilt with a fresh JoinCalback on every resume.
	 */
	private OkHttpConnect okHttpConnect;
	TextView tv_right_character;
	/**
	 * Kept as a field so the anonymous guide listeners can dismiss it.
	 */
	private Dialog dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinclass);
		SystemBarTint.setLucencyBar(this,
				getResources().getColor(R.color.app_color_reds));
		init();
		listener();
		// The default of true shows the guide on a fresh install; addGuide stores false, so later
		// launches skip it.
		if(SharedPreferencesUtils.getBooleanPreferences(
				VariableTools.HTML_VALUE, "joinclassguide", true)){
			addGuide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		okHttpConnect = new OkHttpConnect(this, new JoinCalback());
	}

	private void init() {
		mClassNum = (ClearEditText) findViewById(R.id.tv_classNumber);
		mReturn = (ImageButton) findViewById(R.id.ib_use_return);
		mReturn.setImageResource(R.drawable.reg_bac);
		// The return button stays hidden and onKeyDown swallows Back, so the user cannot simply
		// back out of this screen.
		mReturn.setVisibility(View.GONE);
		mBtnConfirm = (Button) findViewById(R.id.btn_confim);
		mCreClassNub = (TextView) findViewById(R.id.tv_createClassNumber);
		mTitle = (TextView) findViewById(R.id.tv_use_title);
		qh_username = (TextView) findViewById(R.id.qh_username);
		mTitle.setText("加入班级");
		tv_right_character = (TextView) findViewById(R.id.tv_right_character);
		tv_right_character.setVisibility(View.GONE);
		tv_right_character.setText("去登录");
		// Reset to an empty string in onDestroy, so the value only holds while this activity is
		// alive.
		SharedPreferencesUtils.setStringPreferences(
				VariableTools.HTML_VALUE, "targetPage", "homePage");
	}
	private void addGuide() {
		// The flag is cleared before the dialog is shown, so the guide is not shown again however
		// it is closed.
		SharedPreferencesUtils.setBooleanPreferences(
				VariableTools.HTML_VALUE, "joinclassguide",false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide_classmanage, null);
		final ImageView ivGuide=(ImageView) view.findViewById(R.id.iv_guideclass1);
		final ImageView ivGuide2 =(ImageView) view.findViewById(R.id.iv_guideclass2);
		Button btnSkip1 = (Button) view.findViewById(R.id.skipguide1);
		final ImageView ivNext1 = (ImageView) view.findViewById(R.id.iv_next1);
		final ImageView ivNext2 = (ImageView) view.findViewById(R.id.iv_next2);
		ivGuide.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_addclass1));
		dialog = DialogTools.guideDialog(this, view);
		dialog.show();
		// The first "next" swaps guide page 1 for page 2 and reveals page 2's own "next" button;
		// that button and "skip" both just dismiss the dialog.
		ivNext1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivGuide.setVisibility(View.GONE);
				ivNext2.setVisibility(View.VISIBLE);
				ivGuide2.setVisibility(View.VISIBLE);
			}
		});
		btnSkip1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		ivNext2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();					
			}
		});
	}
	private void listener() {
		mReturn.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mCreClassNub.setOnClickListener(this);
		qh_username.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 返回键
		 */
		case R.id.ib_use_return:
			finish();
			break;
		case R.id.btn_confim:
			String classnum = mClassNum.getText().toString();
			// Blank input sends no request and only shows a toast asking for the class number.
			if (!StringUtils.isEmpty(classnum)) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("classNo", classnum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The outcome arrives in JoinCalback keyed by UrlConstans.COMMON_URL_JOINCLASS.
				okHttpConnect.joinClass(jsonObject);
			} else
				ToastUtil.toastShowShort("请输入班级号");
			break;
		case R.id.tv_createClassNumber:
			ActivityLauncher.startContextWebView(this, "创建班级",
					"createClass", false, 0, null);
			break;
		// Logs out the stored account, using the phone number from the local login record as
		// "mobileNum"; a successful logout opens the login screen.
		case R.id.qh_username:
			JSONObject jsonObject = new JSONObject();
			LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
			try {
				jsonObject.put("appCode", "ZYPG_TEACHER");
				jsonObject.put("sysId", "11");
				jsonObject.put("mobileNum", lInfo.loginName);
				jsonObject.put("businessSysId", "11");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			okHttpConnect.setLoginOut(this, jsonObject);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键点击
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE,
				"targetPage", "");
	}

	/**
	 * Dispatches on success[0] or failure[0], the URL of the finished request, after the base
	 * class has handled it.
	 */
	class JoinCalback extends SimpleConnectImpl {
		@Override
		public void success(Object... success) {
			super.success(success);
			if (UrlConstans.COMMON_URL_JOINCLASS
					.equals(success[0])) {
				ToastUtil.toastShowShort("加入成功");
				ActivityLauncher.startMain(JoinClassActivity.this);
				// Set only after a successful join, right after the main screen is launched.
				MyApplication.regist = true;
			} else if (UrlConstans.TERRACE_URL_LOGINOUT
					.equals(success[0])) {
				ActivityLauncher.startLogin(JoinClassActivity.this);
				JoinClassActivity.this.finish();
			}

		}

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if (UrlConstans.COMMON_URL_JOINCLASS
					.equals(failure[0])) {
				// For a failed join, failure[1] carries the message shown to the user.
				ToastUtil.toastShowShort(failure[1].toString());
			}
		}
	}

}
