/*
 * Lets the user change their password: it checks the three password fields locally, then sends the
 * old and new passwords through OkHttpConnect. The inner UpPassWord callback only handles results
 * tagged with the password-change URL constant. On success it shows a toast, stores the sent new
 * password under "user"/"password" in preferences and closes the screen. On failure it shows the
 * message from the second result element and keeps the screen open.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button mLandingAndModify;
	private EditText mPasswordOriginal, mPasswordNew, mPasswordNewAgain;
	private ImageButton mReturnUse;
	private TextView mTitleUse;
	private RelativeLayout mTitleApp;
	/**
	 * Replaced on every submit tap, each time paired with a new UpPassWord callback.
	 */
	private OkHttpConnect okHttpConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
		// init must run before listener, because listener attaches handlers to the buttons that
		// init looks up.
		init();
		listener();
	}

	private void init() {
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
		mTitleUse = (TextView) findViewById(R.id.tv_use_title);
		mTitleUse.setText(getString(R.string.activity_changepassword));
		mPasswordOriginal = (EditText) findViewById(R.id.et_original_password);
		mPasswordNew = (EditText) findViewById(R.id.et_new_password);
		mPasswordNewAgain = (EditText) findViewById(R.id.et_again_new_password);
		mLandingAndModify = (Button) findViewById(R.id.b_modify_and_landing);
		mTitleApp = (RelativeLayout) findViewById(R.id.rl_app_title);
	}

	private void listener() {
		mReturnUse.setOnClickListener(this);
		mLandingAndModify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v . getId()) {
		case R.id.ib_use_return:
			finish();
			break;
		case R.id.b_modify_and_landing:
			String passwordOriginal = mPasswordOriginal . getText() . toString();
			String passwordNew = mPasswordNew . getText() . toString();
			String passwordNewAgain = mPasswordNewAgain . getText() . toString();
			// The checks run in a fixed order: original, new, confirmation, then equality. The
			// first one that fails shows its toast and returns, so no request is sent.
			if (OtherUtil . isVacancy(passwordOriginal)) {
				ToastUtil . toastShowShort(getString(R.string.toast_not_original_password));
				return;
			}
			if (OtherUtil . isVacancy(passwordNew)) {
				ToastUtil . toastShowShort(getString(R.string.toast_not_new_password));
				return;
			}
			if (OtherUtil . isVacancy(passwordNewAgain)) {
				ToastUtil . toastShowShort(getString(R.string.toast_again_password));
				return;
			}
			// The comparison is exact: "abc" and "abc " do not match, so the change is rejected.
			if (! passwordNew . equals(passwordNewAgain)) {
				ToastUtil . toastShowShort(getString(R.string.toast_inconformity_password));
				return;
			}
			try {
				JSONObject jObject = new JSONObject();
				jObject . put("oldPassword", passwordOriginal);
				jObject . put("newPassword", passwordNew);
				// The app code is a fixed constant sent with every change request.
				jObject . put("appCode", "ZYPG_TEACHER");
				// The callback is created here, so its password field captures the new-password
				// text as it is at this tap.
				okHttpConnect = new OkHttpConnect(this, new UpPassWord());
				okHttpConnect . postUpPassWord(this, jObject, false);
			} catch (JSONException e) {
				e . printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callback for the change request. Each method first lets the superclass run, then acts only
	 * when o[0] equals the password-change URL, so results for other requests are ignored.
	 */
	private class UpPassWord extends SimpleConnectImpl {
		// The new password as sent, read when the tap creates this callback.
		private final String password = mPasswordNew . getText() . toString();
		
		@Override
		public void success(Object... o) {
			super . success(o);
			if (UrlConstans.TERRACE_URL_CHPSW.equals(o[0])) {
				ToastUtil . toastShowShort(getString(R.string.toast_update_succeed));
				// The stored password is the value that was sent, not the field as it is now.
				SharedPreferencesUtils .
						setStringPreferences(
								"user",
								"password",
								password);
				// The screen closes only on success. After a failure it stays open so the user can
				// edit and retry.
				ChangePasswordActivity.this.finish();
			}
		}

		@Override
		public void failure(Object... o) {
			super . failure(o);
			if (UrlConstans.TERRACE_URL_CHPSW.equals(o[0])) {
				// Assumes the second element of the failure arguments is a String message.
				ToastUtil . toastShowShort((String) o[1]);
			}
		}
	}

}
