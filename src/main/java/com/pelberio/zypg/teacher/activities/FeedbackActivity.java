/*
 * Collects a feedback message and optional contact number and posts them to the server with device
 * and app details. Setup fills the contact field from the saved username, wires the buttons, and
 * attaches a watcher that strips emoji from the feedback text. Confirm checks that the feedback is
 * not empty and that the contact is either empty or passes is11Phone. Only then does it build the
 * JSON body and post it to submitCustomerAdviceT under the tag "feed". The getFeedData callback
 * matches that tag: success clears the feedback and shows a dialog that can open the feedback
 * list, and failure toasts the server's message.
 */
package com.pelberio.zypg.teacher.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.NetworkMonitor;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.PackageUtils;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mReturnUse;     //用于返回上一级activity
    private TextView mTitleUse;         //某个页面title
    /**
     * Only this field has the emoji watcher; the contact field is not filtered.
     */
    private EditText mContentOpinion;   //意见反馈EditText
    private EditText mContactEt;        //联系方式EditText
    private Button mConfirm;            //确定按钮
    private Button mReset;              //重置按钮
    private ImageView mCentreIconRight;    //圆圈图标
    private OkHttpConnect okHttpConnect;

    boolean ispermiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        init();
        listener();
        etlistener();
    }

    /**
     * This watcher rejects emoji. editStart records where the edit starts (the cursor, or the start of
     * the replaced selection). After the edit, the span from there to the new cursor end is the
     * inserted text, and it is deleted. Example: cursor at 5, a two-char emoji typed, cursor end 7,
     * delete(5, 7).
     */
    private void etlistener() {
        mContentOpinion.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;
            private int editStart;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp =s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                editStart = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart =mContentOpinion.getSelectionStart();
                selectionEnd =mContentOpinion.getSelectionEnd();
                // The check covers the whole text, but delete removes only the span from editStart
                // to the current cursor end.
                if (StringUtils.containsEmoji(temp.toString())) {
                    ToastUtil.toastShowShort(getString(R.string.my_question_enter_symbol_not_support));
                    s.delete(editStart, selectionEnd);
                    int tempSelection=selectionStart;
                    // setText runs this watcher again; the nested call sees the text after the
                    // delete and skips the branch when no emoji remains.
                    mContentOpinion.setText(s);
                    mContentOpinion.setSelection(tempSelection);
                }
            }
        });
    }

    /** * 控件初始化 */
    private void init() {
        // The saved username is used as the default contact value, so the form can be sent without
        // typing a contact.
        String username = SharedPreferencesUtils.getStringPreferences("user","username");

        mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
        mTitleUse = (TextView) findViewById(R.id.tv_use_title);
        mTitleUse.setText(getString(R.string.activity_feedback));
        mContentOpinion = (EditText) findViewById(R.id.et_opinion_content);
        mContactEt = (EditText) findViewById(R.id.et_contact);
        mContactEt.setText(username);
        mConfirm = (Button) findViewById(R.id.b_confirm);
        mReset = (Button) findViewById(R.id.b_reset);
        mCentreIconRight = (ImageView) findViewById(R.id.iv_right_icon_centre);
        // The right-hand icon is made visible here and opens the feedback list when clicked.
        mCentreIconRight.setImageResource(R.drawable.icon_point);
        mCentreIconRight.setVisibility(View.VISIBLE);
    }

    /**
     * 控件监听
     */
    private void listener() {
        mReturnUse.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mCentreIconRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
            case R.id.iv_right_icon_centre://问题列表查看
                ActivityLauncher.startFeedbackList(this);
                break;
            case R.id.b_confirm://确定，并发送信息提交到服务器上
                String contentOpinion= this.mContentOpinion.getText().toString();
                String contact = this.mContactEt.getText().toString();
                // Empty feedback stops the submit before any contact check or request.
                if (OtherUtil.isVacancy(contentOpinion)){//判断反馈内容是否为空
                    ToastUtil.toastShowShort(getString(R.string.toast_feedback_empty));
                }else if (OtherUtil.isVacancy(contact)||OtherUtil.is11Phone(contact)){
                    JSONObject jObject = new JSONObject();
                    // Used only for getPhoneType, whose integer result is sent as deviceModel.
                    TelephonyManager mTm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                    try {
                        jObject.put("adviceContent",contentOpinion);
                        jObject.put("telNo",contact);
                        // sysId, appCode, sysName and currentModel are fixed values; deviceName is
                        // always sent empty.
                        jObject.put("sysId", "11");
                        jObject.put("deviceName", "");
                        jObject.put("appCode", "ZYPG_TEACHER");
                        jObject.put("sysName", "android os");
                        // versionNum is the Android release string, while mobileModel carries the
                        // device model name.
                        jObject.put("versionNum", Build.VERSION.RELEASE);
                        jObject.put("deviceModel", mTm.getPhoneType());
                        jObject.put("currentModel", "android");
                        jObject.put("mobileModel", Build.MODEL);
                        jObject.put("appName", PackageUtils.getApplicationName());
                        // appVersion and appBuildVersion both carry the version code as text, so
                        // the server gets the same value twice.
                        jObject.put("appVersion", PackageUtils.getVersionCode() + "");
                        jObject.put("appBuildVersion", PackageUtils.getVersionCode() + "");
                        jObject.put("language", Locale.getDefault().getLanguage());
                        jObject.put("country", Locale.getDefault().getCountry());
                        jObject.put("network", NetworkMonitor.getNetworkType());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // A new connection is made for each submit, so pressing confirm again sends a
                    // new request with its own callback.
                    okHttpConnect = new OkHttpConnect(this, new getFeedData());
                    // The "feed" tag is echoed back as success[0] or failure[0], which is how
                    // getFeedData recognises this reply.
                    okHttpConnect.commonRequestPost(this,UrlConstans.COMMON_URL + "submitCustomerAdviceT", jObject, "feed", false);
                }else{
                    ToastUtil.toastShowShort(getString(R.string.toast_feedback_phone));
                }
                break;
            case R.id.b_reset://重置，清空里面填写的信息
                // Reset clears the contact field too, including the prefilled username.
                mContentOpinion.setText("");
                mContactEt.setText("");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Reacts only to request code 5; the dialog appears when the first result in the array
            // was denied, and an empty array is ignored.
            if (requestCode ==5 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                popAlterDialog("请设置手机权限");
            }
    }

    /**
     * 弹出提交反馈dialog
     */
    private void showConfirmedWindow(Context context) {
            // Shown after a successful submit; both options close the dialog, and the list option
            // also opens the feedback list.
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
            LinearLayout mContinueFeedback = (LinearLayout) v.findViewById(R.id.ll_feedback_continue);
            final LinearLayout mListFeedback = (LinearLayout) v.findViewById(R.id.ll_feedback_list);
            mContinueFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mListFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 查看反馈列表
                    ActivityLauncher.startFeedbackList(context);
                }
            });
            dialog.setView(v);
            dialog.show();
    }


    /**
     * 意见反馈
     */
    private class getFeedData extends SimpleConnectImpl {
        @Override
        public void success(Object... success) {
            super.success(success);
            if ("feed".equals(success[0])) {
                ToastUtil.toastShowShort(getString(R.string.toast_feedback_success));
                // Only the feedback text is cleared, so the contact value stays for the next
                // submission.
                mContentOpinion.setText("");
                showConfirmedWindow(FeedbackActivity.this);
            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            if ("feed".equals(failure[0])) {
                // failure[1] is cast to String, so this branch expects the error payload to be a
                // message string.
                String result = (String) failure[1];
                ToastUtil.toastShowShort(result);
            }
        }
    }



}
