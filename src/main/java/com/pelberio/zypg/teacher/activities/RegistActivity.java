/*
 * Drives teacher registration as a chain of server calls, each step started from the callback of
 * the one before. Tapping the code button checks the phone number, asks the server whether it is
 * already registered and, if not, requests an SMS code whose returned uuid is kept. Tapping
 * register validates the inputs and the code, submits the registration, logs in with the same
 * phone and password, then registers the teacher account and opens the profile-completion screen.
 * All responses arrive in PhoneCallBack, which tells them apart by the URL constant passed as the
 * first argument.
 */
package com.pelberio.zypg.teacher.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.MyUserInfo;
import com.pelberio.zypg.teacher.okhttpclient.ConnectCallBack;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.CountDownButtonHelper;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 类说明：注册与完善信息的界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle, tv_goLogin, tv_mianze;
    private ImageButton ibtnBack;
    private EditText mPhoneNum, mPsw,  registCode;
    private Button  mGoRegist, btnGetCode;
    private Context context;
    /**
     * Drives the countdown on the get-code button; its finish listener makes the button clickable
     * again.
     */
    private CountDownButtonHelper helper;
    private ImageView check;
    /**
     * Rebuilt in each onResume, so requests always report to a fresh PhoneCallBack tied to this
     * activity.
     */
    private OkHttpConnect okHttpConnect;
    /**
     * Whether the disclaimer is accepted; starts true and flips on each tap of the check image.
     */
    private boolean ischeck = true;
    /**
     * Filled by checkPassword just before submitting; replaced with a new object whenever a fresh
     * code is issued.
     */
    private MyUserInfo userInfo = new MyUserInfo();
    /**
     * Token returned with the SMS code; the code check and the registration both send it, so it
     * must outlive recreation.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_pass);
        // Restores the uuid saved in onSaveInstanceState; a fresh start leaves it null until a
        // code is requested.
        if (savedInstanceState != null) {
            uuid = savedInstanceState.getString("uuid");
        }
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        init();
        setListener();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creating the connection here, not in onCreate, means the click handlers rely on onResume
        // having run first.
        okHttpConnect = new OkHttpConnect(this, new PhoneCallBack());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 重建(如旋转)后仍用已发送验证码的 uuid
        outState.putString("uuid", uuid);
    }

    /**
     * activity_phone_pass 中的各个控件的初始化
     */
    private void init() {
        tv_goLogin = (TextView) findViewById(R.id.tv_goLogin);
        tvTitle = (TextView) findViewById(R.id.tv_use_title);
        ibtnBack = (ImageButton) findViewById(R.id.ib_use_return);
        ibtnBack.setImageResource(R.drawable.reg_bac);
        ibtnBack.setVisibility(View.VISIBLE);
        //手机号码
        mPhoneNum = (EditText) findViewById(R.id.et_regist_phone2);
        //验证码
        registCode = (EditText) findViewById(R.id.et_regist_code);

        //登入密码
        mPsw = (EditText) findViewById(R.id.regist_psw);

        //是否同意免责声明
        check = (ImageView) findViewById(R.id.check);
        //获取验证码按钮
        btnGetCode = (Button) findViewById(R.id.btn_regist_code);
        mGoRegist = (Button) findViewById(R.id.regist_btn);
        tv_mianze = (TextView) findViewById(R.id.tv_mianze);
        helper = new CountDownButtonHelper(btnGetCode, "", 60, 1);
        // Once the countdown ends the button reads "重新发送" and accepts taps again.
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                btnGetCode.setText("重新发送");
                btnGetCode.setClickable(true);
            }
        });
    }


    /**
     * activity_phone_pass 中的各个控件的点击监听事件的绑定
     */
    private void setListener() {
        tv_goLogin.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        check.setOnClickListener(this);
        mGoRegist.setOnClickListener(this);
        tv_mianze.setOnClickListener(this);
    }

    private void initValue() {
        tvTitle.setText(getString(R.string.activity_login_register));
        // Kept for later use; this activity itself serves as the context.
        context = this;
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the go-to-login link share one case and both close the screen.
        switch (v.getId()) {
            case R.id.ib_use_return:
            case R.id.tv_goLogin:
                finish();
                break;
            case R.id.check:
                // Each tap toggles both the flag and the image, so the picture always matches
                // ischeck.
                if (ischeck) {
                    check.setBackgroundResource(R.drawable.no_check);
                    ischeck = false;
                } else {
                    check.setBackgroundResource(R.drawable.check);
                    ischeck = true;
                }
                break;
            case R.id.btn_regist_code:
                // 获取验证码
                if (StringUtils.isEmpty(this.mPhoneNum.getText().toString())) {
                    ToastUtil.toastShowShort(getString(R.string.activity_input_phone));
                } else {
                    //验证手机号
                    String telRegex = "[1]\\d{10}";
                    // Must be 11 digits starting with 1, matched against the whole text:
                    // "13800138000" passes, "1380013800" (10 digits) and "23800138000" fail.
                    Pattern p = Pattern.compile(telRegex);
                    Matcher m = p.matcher(this.mPhoneNum.getText().toString());
                    if (m.matches()) {
                        // Only checks whether the number is registered; the code is requested from
                        // the callback when the server says it is not.
                        okHttpConnect.validateMoblie(this, mPhoneNum.getText().toString());
                    } else {
                        ToastUtil.toastShowShort(getString(R.string.please_input_correct_phone_number));
                    }
                }
                break;
            case R.id.regist_btn:
                // Registration is blocked until the disclaimer is accepted; the fields are checked
                // only after that.
                if (!ischeck) {
                    ToastUtil.toastShowShort(getString(R.string.activity_regist_please_read_the_terms_and_conditions_and_agree));
                }else{
                    check(mPhoneNum.getText().toString(), mPsw.getText().toString(), registCode.getText().toString());
                }
                break;
        }
    }

    /**
     * Checks phone, then code, then password, showing a message for the first empty one only; the
     * agreement test is repeated because this method is public and can be called apart from
     * onClick.
     */
    public void check(String phone, String pass, String vcode) {
        if (StringUtils.isEmpty(phone)) {
            //填写手机号码
            ToastUtil.toastShowShort(getString(R.string.activity_input_phone));
        } else if (StringUtils.isEmpty(vcode)) {
            //填写验证码
            ToastUtil.toastShowShort(getString(R.string.activity_regist_fill_verification_code));
        } else if (StringUtils.isEmpty(pass)) {
            //填写密码
            ToastUtil.toastShowShort(getString(R.string.activity_regist_fill_password));
        } else {
            Log.d("手机号码", phone);
            if (ischeck) {
                // Passes the uuid from the code request so the server can match the typed code to
                // the SMS it sent.
                okHttpConnect.validateVCode(this, phone, vcode, uuid);
            } else {
                // 请阅读并同意《免责声明》
                ToastUtil.toastShowShort(getString(R.string.activity_regist_please_read_the_terms_and_conditions_and_agree));
            }
        }
    }


    /**
     * 按下屏幕时隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The activity only gets touches that no view handled, so tapping blank space hides the
        // keyboard while taps on fields still work.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Collects the form into userInfo and submits it; reached only after the server accepts the
     * verification code.
     */
    private void checkPassword() {
        // The phone number doubles as the account name, and the same value fills both fields.
        userInfo.mobileUserName = userInfo.phoneNum = mPhoneNum.getText().toString();
        userInfo.vcode = registCode.getText().toString();
        userInfo.mobileSex = 1;
        userInfo.picNum = 1;
        userInfo.uuid = uuid;
        userInfo.pass = mPsw.getText().toString();
        Log.d("注册信息", userInfo.phoneNum);
        okHttpConnect.submitRegist(this, userInfo);
    }


    /**
     * One handler for every request this screen makes; argument 0 names the URL and argument 1
     * carries that request's result.
     */
    private class PhoneCallBack implements ConnectCallBack {

        @Override
        public void start(Object... start) {

        }

        @Override
        public void finish(Object... finish) {

        }

        @Override
        public void progress(long bytesWritten, long totalSize) {

        }

        @Override
        public void success(Object... success) {
            if (UrlConstans.VALIDATE_MOBILE_URL.equals(success[0])) {
                //验证手机号码
                boolean isExist = (boolean) success[1];
                // A true flag means the number already has an account. Otherwise the countdown
                // starts and the SMS code is requested.
                if (isExist) {
                    ToastUtil.toastShowShort(getString(R.string.activity_regist_registered_mobile_phone_number));
                } else {
                    // 获取验证码
                    helper.start();
                    ToastUtil.toastShowShort(getString(R.string.activity_vcode_input_code_send_success));
                    okHttpConnect.submitVerificationCode(RegistActivity.this, mPhoneNum.getText().toString());
                }
            } else if (UrlConstans.DYNAMICCODE_URL.equals(success[0])) {
                //验证码
                userInfo = new MyUserInfo();
                // Keeps the token from the code response for the later code check and the
                // registration.
                uuid = (String) success[1];
                // Locking the phone field keeps the number tied to the SMS code that was sent.
                mPhoneNum.setEnabled(false);
                registCode.requestFocus();
            } else if (UrlConstans.VALIDATE_VCODE_URL.equals(success[0])) {
                // 验证码
                boolean validateVCodeFlag = (boolean) success[1];
                // A false flag means the typed code was rejected, so nothing is submitted.
                if (validateVCodeFlag) {
                    checkPassword();
                } else {
                    ToastUtil.toastShowShort(getString(R.string.activity_regist_verification_code_error));
                }
            } else if (UrlConstans.REGIST_URL.equals(success[0])) {
                //注册
                // 注册成功直接登录
                JSONObject jObject = new JSONObject();
                // Logs in right away with the credentials just used to register; "ZYPG_TEACHER"
                // marks the login as this teacher app.
                try {
                    jObject.put("username", mPhoneNum.getText().toString());
                    jObject.put("password", mPsw.getText().toString());
                    jObject.put("appCode", "ZYPG_TEACHER");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okHttpConnect.submitLogin(RegistActivity.this, jObject);
            } else if (UrlConstans.COMMON_URL_REGISTTEAC.equals(success[0])) {
                // Last step: the teacher account exists, so the profile screen opens, credentials
                // are stored, the app-wide login flag is set and this screen closes.
                ActivityLauncher.toPerfectAC(RegistActivity.this);
                // 完善信息到本地
                SharedPreferencesUtils.setStringPreferences("user", "username", mPhoneNum.getText().toString());
                SharedPreferencesUtils.setStringPreferences("user", "password", mPsw.getText().toString());
                // 这个是全局变量
                MyApplication.isLogin = true;
                RegistActivity.this.finish();
            } else if (UrlConstans.URL_LOGIN.equals(success[0])) {
                //登录
                SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
                // Stores the credentials and the keep-logged-in flag, then registers the teacher
                // under the URL-encoded phone number.
                SharedPreferencesUtils.setStringPreferences("user", "username", mPhoneNum.getText().toString());
                SharedPreferencesUtils.setStringPreferences("user", "password", mPsw.getText().toString());
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("loginName",URLEncoder.encode(mPhoneNum.getText().toString(),"utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Its response comes back as COMMON_URL_REGISTTEAC, handled above.
                okHttpConnect.registTec(RegistActivity.this, jObject);
            }
        }

        @Override
        public void failure(Object... failure) {
            // Shows the server's message for the four request types listed here; failures of the
            // login and teacher-registration steps show nothing.
            if (UrlConstans.VALIDATE_MOBILE_URL.equals(failure[0])) {
                ToastUtil.toastShowShort(failure[1].toString());
            } else if (UrlConstans.DYNAMICCODE_URL.equals(failure[0])) {
                ToastUtil.toastShowShort(failure[1].toString());
            } else if (UrlConstans.VALIDATE_VCODE_URL.equals(failure[0])) {
                ToastUtil.toastShowShort(failure[1].toString());
            } else if (UrlConstans.REGIST_URL.equals(failure[0])) {
                ToastUtil.toastShowShort(failure[1].toString());
            }
        }
    }

}
