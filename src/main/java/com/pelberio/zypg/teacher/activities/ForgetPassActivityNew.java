/*
 * Resets a forgotten password in three server calls that share one ConnectCallBack, which tells
 * the replies apart by comparing the first result value with UrlConstans URLs. Requesting a code
 * stores the returned uuid and locks the phone field. Submitting checks the form and then
 * validates the typed code with phone and uuid. A true validation result triggers resetPassword
 * with the typed code, uuid, phone and new password. A successful reset saves phone and password
 * under the "user" preferences and closes the screen. okHttpConnect is created in onResume, before
 * any of these clicks can happen.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.MyUserInfo;
import com.pelberio.zypg.teacher.okhttpclient.ConnectCallBack;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.CountDownButtonHelper;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

/**
 * 忘记密码界面
 */
public class ForgetPassActivityNew extends BaseActivity implements View.OnClickListener {

    private ImageButton ibtnBack;
    private EditText mPhoneNum;
    private EditText fogetCode;
    private TextView mTitle;
    private EditText mPsw;
    private Button btnGetCode;
    /**
     * 重置密码提交按钮
     */
    private Button mGoFoget;

    /**
     * Filled from the code-request reply and then sent with both validation and reset; it is still
     * empty if the user submits without first requesting a code.
     */
    private String uuid = "";
    /**
     * The code the user typed, captured when submit is tapped and passed as the first argument to
     * resetPassword.
     */
    private String random = "";
    private OkHttpConnect okHttpConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_new);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        init();
        setListener();
    }

    //用于检查网络请求结果
    ConnectCallBack callBack = new ConnectCallBack() {

        // start, progress and finish are left empty; only success and failure drive the flow.
        @Override
        public void start(Object... start) {
        }

        @Override
        public void progress(long bytesWritten, long totalSize) {

        }

        @Override
        public void finish(Object... finish) {
        }


        @Override
        public void success(Object... success) {
            // success[0] identifies which request finished; success[1] holds that request's
            // payload (the uuid here, a Boolean for validation).
            if (UrlConstans.DYNAMICCODE_URL.equals(success[0])) {
                uuid = (String) success[1];
                ToastUtil.toastShowShort(getString(R.string.activity_vcode_input_code_send_success));
                // Locking the number keeps the phone that is validated and reset the same as the
                // one the code was sent to.
                mPhoneNum.setEnabled(false);
                fogetCode.requestFocus();
            } else if (UrlConstans.FORGET_PASS_URL.equals(success[0])) {
                ToastUtil.toastShowShort(getString(R.string.update_success));
                // finish() only schedules the close, so the two preference writes below still run
                // and store the new credentials.
                ForgetPassActivityNew.this.finish();
                SharedPreferencesUtils.setStringPreferences("user", "username", mPhoneNum.getText().toString());
                SharedPreferencesUtils.setStringPreferences("user", "password", mPsw.getText().toString());
            } else if (UrlConstans.VALIDATE_VCODE_URL.equals(success[0])) {
                // A false result keeps the user on the page with an error, and no reset request is
                // sent.
                boolean validateVCodeFlag = (Boolean)success[1];
                if(validateVCodeFlag){
                    checkPassword();
                }else{
                    ToastUtil.toastShowShort(getString(R.string.activity_regist_verification_code_error));
                }
            }
        }

        // Reads phone and password from the fields and sends the reset with the stored random and
        // uuid; its reply comes back under FORGET_PASS_URL.
        private void checkPassword() {
            MyUserInfo userInfo = new MyUserInfo();
            userInfo.phoneNum = mPhoneNum.getText().toString();
            userInfo.vcode = fogetCode.getText().toString();
            userInfo.mobileSex = 1;
            userInfo.picNum = 1;
            userInfo.uuid = uuid;
            userInfo.pass = mPsw.getText().toString();
            Log.d("注册信息", userInfo.toString());
            okHttpConnect.resetPassword(random,uuid,userInfo.phoneNum,userInfo.pass);

        }

        @Override
        public void failure(Object... failure) {
            // A failed validation always shows the same fixed message and does not use the server
            // text in failure[1].
            if(UrlConstans.VALIDATE_VCODE_URL.equals(failure[0])){
               String s= (String)failure[1];
                ToastUtil.toastShowShort("短信验证码错误");
            } else if (UrlConstans.DYNAMICCODE_URL.equals(failure[0]) || UrlConstans.FORGET_PASS_URL.equals(failure[0])) {
                // For code requests and resets, the server's message in failure[1] is shown as is.
                ToastUtil.toastShowShort(failure[1].toString());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume with the same callback, so the clicks always use a live
        // connection.
        okHttpConnect = new OkHttpConnect(this,callBack);
    }

    private void init() {
        mTitle = (TextView) findViewById(R.id.tv_use_title);
        mTitle.setText(getString(R.string.foget_pwd));
        ibtnBack = (ImageButton) findViewById(R.id.ib_use_return);
        ibtnBack.setVisibility(View.VISIBLE);
        mPhoneNum = (EditText) findViewById(R.id.et_foget_phone);
        fogetCode = (EditText) findViewById(R.id.et_foget_code);
        mPsw = (EditText) findViewById(R.id.foget_psw);

        btnGetCode = (Button) findViewById(R.id.btn_foget_code);
        mGoFoget = (Button) findViewById(R.id.foget_btn);

    }

    private void setListener() {
        ibtnBack.setOnClickListener(this);
        mGoFoget.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
            // The countdown helper (60 with step 1) is built on each tap but started only when the
            // phone number passes both checks, so an invalid number leaves the button usable.
            case R.id.btn_foget_code:
                //验证码60秒倒计时
                CountDownButtonHelper helper = new CountDownButtonHelper(btnGetCode, "", 60, 1);
                helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        btnGetCode.setText("重新发送");
                    }
                });
                if (StringUtils.isEmpty(mPhoneNum.getText().toString())) {
                    ToastUtil.toastShowShort(getString(R.string.activity_phone_password_null));
                } else {
                    if (!StringUtils.isPhoneNumber(mPhoneNum.getText().toString())) {
                        ToastUtil.toastShowShort(getString(R.string.please_input_correct_phone_number));
                    } else {
                        helper.start();
                            okHttpConnect.submitVerificationCode(this, mPhoneNum.getText().toString());

                }
                }
                break;
            case R.id.foget_btn:

                String pass = mPsw.getText().toString();
                String phone = mPhoneNum.getText().toString();
                random = fogetCode.getText().toString();
                MyUserInfo userInfo = new MyUserInfo();
                userInfo.phoneNum = phone;
                userInfo.pass = pass;
                userInfo.address = "01";
                // Checks run in order (phone empty, code empty, password empty, phone format), and
                // only the first failing one is reported.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.toastShowShort(getString(R.string.activity_phone_password_null));
                } else {
                    if (random.equals("")) {
                        ToastUtil.toastShowShort(getString(R.string.activity_vcode_input_null));
                    } else {

                        if (pass.equals("")) {
                            ToastUtil.toastShowShort(getString(R.string.activity_regist_fill_password));
                        } else {
                            if(!StringUtils.isPhoneNumber(phone)){
                                ToastUtil.toastShowShort(getString(R.string.please_input_correct_phone_number));
                            }else {
                                // check reads the values again from the views, which at this point
                                // equal the locals just tested.
                                check(mPhoneNum.getText().toString(),mPsw.getText().toString(),fogetCode.getText().toString());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Repeats the empty checks and then starts validation; the reply comes back under
     * VALIDATE_VCODE_URL and, if true, leads on to checkPassword.
     */
    private void check(String phone, String pass,String vcode){
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.toastShowShort(getString(R.string.activity_phone_password_null));
        }else if(StringUtils.isEmpty(pass)){
            ToastUtil.toastShowShort(getString(R.string.activity_regist_fill_password));
        }else if(StringUtils.isEmpty(vcode)) {
            ToastUtil.toastShowShort(getString(R.string.activity_regist_fill_verification_code));
        }
        else {
            Log.d("手机号码",phone);
            okHttpConnect.validateVCode(this,phone,vcode,uuid);
        }
    }

}
