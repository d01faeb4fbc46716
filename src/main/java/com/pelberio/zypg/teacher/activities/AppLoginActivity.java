/*
 * Login screen that checks the entered username and password, posts them, and routes the user on
 * once the server answers. The flag field is shared by the checkbox listener, getInfo and the
 * callback, and it decides whether credentials are kept in the "user" preferences after a
 * successful login. A login click clears the stored login table and creates okHttpConnect with the
 * callback field. On a login response, the last returned LoginInfo is saved to SQLite before the
 * main screen opens. The same callback also handles teacher-info and home-data responses, sending
 * the user to profile completion, to joining a class, or to the main screen.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.NewHomeData;
import com.pelberio.zypg.teacher.bean.UserInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 :app登录页面
 */
public class AppLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_forgetpsw;
    private TextView tv_regist;
    private Button mLoginImmediately;
    private CheckBox mPasswordRemember;
    private EditText mUsername;
    private EditText mPassword;
    /**
     * Mirrors the remember-password checkbox. Only the success callback reads it, to keep or clear
     * the saved credentials.
     */
    private boolean flag = true;
    private OkHttpConnect okHttpConnect;
    String path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applogin);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        init();
        listener();
    }

    @Override
    protected void onResume() {
        super.onResume();
//记住密码
        getInfo();
    }

    /**
     * 初始化相关控件
     */
    private void init() {
        tv_forgetpsw = (TextView) findViewById(R.id.tv_forgetpsw);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        mLoginImmediately = (Button) findViewById(R.id.b_immediately_login);
        mPasswordRemember = (CheckBox) findViewById(R.id.cb_remember_password);
        mUsername = (EditText) findViewById(R.id.et_username);
        mPassword = (EditText) findViewById(R.id.et_password);
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the username field shows no copy or paste menu.
        mUsername.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * 设置各个文本和控件的监听事件
     */
    private void listener() {
        tv_forgetpsw.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        mLoginImmediately.setOnClickListener(this);
        mPasswordRemember.setOnCheckedChangeListener(new PasswordRemember());
    }

    /**
     * 返回上次登录的状态
     */
    private Boolean getStateInfo() {
        return SharedPreferencesUtils.getBooleanPreferences("state", "keep");
    }

    /**
     * 判断用户是否点击了记住密码
     */
    private class PasswordRemember implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener fires only when the state changes, so getInfo also reads the checkbox
            // to keep flag in step with it.
            if (isChecked) {
                mPasswordRemember.setButtonDrawable(R.drawable.icon_checkbox_on);
                flag = true;
            } else {
                mPasswordRemember.setButtonDrawable(R.drawable.icon_checkbox_off);
                flag = false;
            }
        }
    }

    /**
     * 在用户记住了密码的前提下，从缓存文件里读取username和password给控件显示
     */
    private void getInfo() {
        mUsername.setText(SharedPreferencesUtils.getStringPreferences("user", "username"));
        mPassword.setText(SharedPreferencesUtils.getStringPreferences("user", "password"));
        // Puts the cursor after the last character of the restored username.
        mUsername.setSelection(mUsername.length());
        flag = mPasswordRemember.isChecked();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_immediately_login:
                String username = mUsername.getText().toString();
                String password = mPassword.getText().toString();
                // The username is checked first, so only one toast shows when both fields are
                // blank.
                if (OtherUtil.isVacancy(username)) {
                    ToastUtil.toastShowShort(getString(R.string.toast_not_empty_username));
                } else if (OtherUtil.isVacancy(password)) {
                    ToastUtil.toastShowShort(getString(R.string.toast_not_empty_password));
                } else {
                    try {
                        // The stored login rows are cleared before the request, and they are
                        // written again only in the login success path.
                        SQLiteUtils.eliminateLoginDataTB();
                        JSONObject jObject = new JSONObject();
                        // The username is URL-encoded as UTF-8, so "a b" becomes "a+b". The
                        // password goes out exactly as typed.
                        jObject.put("username", URLEncoder.encode(username, "utf-8"));
                        jObject.put("password", password);
                        jObject.put("appCode", "ZYPG_TEACHER");
                        // A new connection is made on each click. The callback later reuses this
                        // okHttpConnect to request home data.
                        okHttpConnect = new OkHttpConnect(this, callback);
                        okHttpConnect.reQuestLoginPost(this, jObject, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.tv_forgetpsw:
                ActivityLauncher.toFogetPass(this);
                break;
            case R.id.tv_regist:
                ActivityLauncher.toRegistAC(this);
                break;
        }
    }

    /**
     * 回调事件的监听器
     */
    SimpleConnectImpl callback = new SimpleConnectImpl() {
        @Override
        public void success(Object... success) {
            if (UrlConstans.URL_LOGIN.equals(success[0])) {
                try {
                    // The second argument is the JSON array. The loop keeps only the last element,
                    // so with two entries lInfo comes from index 1. An empty array leaves lInfo
                    // null, and no row is saved.
                    JSONArray jArray = (JSONArray) success[1];
                    LoginInfo lInfo = null;
                    Gson gson = new Gson();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        lInfo = gson.fromJson(jObject.toString(), LoginInfo.class);
                    }
                    if (lInfo != null) {
                        SQLiteUtils.eliminateLoginDataTB();
                        SQLiteUtils.addLoginDataTB(lInfo.getUserName(), lInfo.getS(), lInfo.getUserId(), lInfo.getLoginName());
                    }
                    // When flag is true, the credentials and keep=true are stored. When it is
                    // false, the whole "user" preference file is cleared.
                    if (flag) {
                        SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
                        String username = mUsername.getText().toString();
                        String password = mPassword.getText().toString();
                        SharedPreferencesUtils.setStringPreferences("user", "username", username);
                        SharedPreferencesUtils.setStringPreferences("user", "password", password);
                    } else {
                        SharedPreferencesUtils.clearPreferences("user");
                    }
                    MyApplication.regist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These steps sit outside the try, so a JSONException still marks the user logged
                // in, stores keep from flag, opens the main screen and closes this one.
                MyApplication.isLogin = true;
                SharedPreferencesUtils.setBooleanPreferences("state", "keep", flag);
                ActivityLauncher.startMain(AppLoginActivity.this);
                AppLoginActivity.this.finish();
            } else if (UrlConstans.COMMON_URL_TEACHERINFO.equals(success[0])) {
                // For a teacher-info response, a null subjectId sends the user to profile
                // completion. Otherwise home data is requested, and its response is handled by the
                // next branch.
                UserInfo userInfo = (UserInfo) success[1];
                if (userInfo.getSubjectId()!=null){
                    okHttpConnect.getHomeData(AppLoginActivity.this);
                }else{
                    ActivityLauncher.toPerfectAC(AppLoginActivity.this);
                }
            }else if (UrlConstans.COMMON_URL_HOME.equals(success[0])){
                NewHomeData data = (NewHomeData) success[1];
                // A class count other than zero opens the main screen and closes this one. A count
                // of zero opens the join-class screen and leaves this screen on the back stack.
                if (data.getClassCounts()!=0){
                    ActivityLauncher.startMain(AppLoginActivity.this);
                    finish();
                }else{
                    ActivityLauncher.toJoinClass(AppLoginActivity.this);
                }
            }
        }

        @Override
        public void failure(Object... failure) {
            if (UrlConstans.URL_LOGIN.equals(failure[0])) {
                // Only login failures are reported, with the second argument cast to the message
                // string. Failures from any other request are ignored.
                ToastUtil.toastShowShort(((String) failure[1]));
            }
        }
    };
}
