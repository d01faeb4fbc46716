/*
 * Shows the teacher's profile header and a menu of rows that open other screens. On every resume,
 * getUserInfo builds a new OkHttpConnect with a ProConn callback and requests the home data, and
 * ProConn.success then fills the portrait, name and ID views. Menu clicks go to ActivityLauncher
 * screens. The class-management row goes through addGuideDialog, which shows a full-screen guide
 * once, controlled by the bjglguide preference, before opening the classManager web view. The
 * guide dialog is kept in a field so onResume can dismiss it, and pullDown, refresh and the
 * handler drive the visibility and spin of the progress icon.
 */
package com.pelberio.zypg.teacher.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.NewHomeData;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.view.HeadZoomScrollView;
import com.orhanobut.logger.Logger;

@SuppressLint("NewApi")
public class PronFragment extends Fragment implements View.OnClickListener {
    private LinearLayout mInformationPersonal, mInfoPersonal, mUpdatePassword,
            mSettingsApp, ll_my_gradle;
    private TextView mNameTeacher, mSchoolTeacher;
    private ImageView mPortraitTeacher;
    private HeadZoomScrollView mHome;
    private ImageView mHomePrBar;

    private boolean update = false;

    /**
     * Replaced by a fresh instance on each getUserInfo call, so it always refers to the most
     * recent request's connection.
     */
    private OkHttpConnect okHttpConnect;

    private Button mBtnSkip;

    /**
     * Holds the guide dialog last created by addGuideDialog. Its skip handlers never dismiss it;
     * onResume closes it instead, after the launched web view returns.
     */
    private Dialog dialog;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pron, container, false);
        // Re-applies the red system-bar tint each time the view is created.
        SystemBarTint.setLucencyBar(getActivity(), getResources().getColor(R.color.app_color_reds));
        // init must run before listener, because listener calls setOnClickListener on the views
        // that init looks up.
        init(view);
        listener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("profrag onresume");
        // Re-fetches the profile on every return to the foreground, for example after the
        // personal-info screen closes, so edits made there show in the header.
        getUserInfo();

        // Only a dialog that is still showing needs closing; dialog stays null until the
        // class-management row has been tapped once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


    }


    @SuppressLint("ResourceAsColor")
    private void init(View view) {
        mHomePrBar = (ImageView) view.findViewById(R.id.pb_home);
        mHome = (HeadZoomScrollView) view.findViewById(R.id.sv_home);

        mInformationPersonal = (LinearLayout) view.findViewById(R.id.ll_personal_information);

        mPortraitTeacher = (ImageView) view.findViewById(R.id.iv_teacher_portrait);
        mNameTeacher = (TextView) view.findViewById(R.id.tv_teacher_name);
        mSchoolTeacher = (TextView) view.findViewById(R.id.tv_teacher_school);

        mInfoPersonal = (LinearLayout) view.findViewById(R.id.ll_personal_info);
        mUpdatePassword = (LinearLayout) view.findViewById(R.id.ll_password_update);
        mSettingsApp = (LinearLayout) view.findViewById(R.id.ll_app_Settings);
        ll_my_gradle = (LinearLayout) view.findViewById(R.id.ll_my_gradle);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The result comes back asynchronously through ProConn.success, not as a return value.
        okHttpConnect = new OkHttpConnect(getActivity(), new ProConn());
        okHttpConnect.getHomeData(getActivity());
        // Hides the progress icon right after the request is issued, without waiting for the
        // response.
        mHomePrBar.setVisibility(View.GONE);
    }

    private void listener() {
        ll_my_gradle.setOnClickListener(this);
        mInformationPersonal.setOnClickListener(this);
        mInfoPersonal.setOnClickListener(this);
        mUpdatePassword.setOnClickListener(this);
        mSettingsApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_personal_info:// 个人信息
                ActivityLauncher.startPersonageMessage(getActivity());
                break;
            case R.id.ll_my_gradle:
                // Resets the targetPage preference to an empty value before the class-management
                // flow starts.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "targetPage", "");
                addGuideDialog();
                break;
            case R.id.ll_password_update:// 修改密码
                ActivityLauncher.startChangePassword(getActivity());
                break;
            case R.id.ll_app_Settings:// 设置
                ActivityLauncher.startAppSettings(getActivity());
                break;
            default:
                break;
        }

    }


    private void addGuideDialog() {

        // The flag defaults to true, so the guide shows on first use. Once either skip control
        // writes false, later taps go straight to the else branch.
        if (SharedPreferencesUtils.getBooleanPreferences(VariableTools.HTML_VALUE, "bjglguide", true)) {
            View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.activity_classmanageguide, null);
            mBtnSkip = (Button) viewDialog.findViewById(R.id.skipguide);
            ImageView ivSkip = (ImageView) viewDialog.findViewById(R.id.iv_skip);

            dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
            dialog.setContentView(viewDialog);
            dialog.show();


            ivSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes false before launching, so the guide is not shown again on later
                    // taps.
                    SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "bjglguide", false);
                    // Set to true on every path before the web view opens: both skip controls and
                    // the else branch.
                    MyApplication.isClassList = true;
                    ActivityLauncher.startContextWebView(getActivity(), "班级列表", "classManager", false, 0, null);
                }
            });

            mBtnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "bjglguide", false);
                    MyApplication.isClassList = true;
                    ActivityLauncher.startContextWebView(getActivity(), "班级列表", "classManager", false, 0, null);
                }
            });
        } else {
            MyApplication.isClassList = true;
            ActivityLauncher.startContextWebView(getActivity(), "班级列表", "classManager", false, 0, null);
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment. Any message it
     * receives hides the progress icon, whatever the message contains.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mHomePrBar.setVisibility(View.GONE);
        }
    };


    /**
     * Makes the progress icon visible. getUserInfo or a handler message hides it again.
     */
    public void pullDown() {
        mHomePrBar.setVisibility(View.VISIBLE);
    }

    /**
     * Re-requests the profile, then spins the progress icon one full turn, from 0 to 360 degrees,
     * over 1000 ms at constant speed because of the linear interpolator.
     */
    public void refresh() {
        getUserInfo();
        update = true;
        ObjectAnimator animation = ObjectAnimator.ofFloat(mHomePrBar, "rotation", 0.0f, 360f).setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    /**
     * Handles only responses whose first element equals the home-info URL. For those, the second
     * element must be a NewHomeData. A response that arrives after the fragment has left its
     * activity is dropped.
     */
    class ProConn extends SimpleConnectImpl {

        @Override
        public void success(Object... success) {
            super.success(success);
            if (getActivity() == null) {
                return;
            }

            if (UrlConstans.COMMON_URL_HOME.equals(success[0])) {

                NewHomeData data = (NewHomeData) success[1];

                // Glide.with(getActivity()) ties the image request to the activity's lifecycle,
                // and the default head icon is shown if the header picture fails to load.
                Glide.with(getActivity()).load(data.getHeaderPic()).error(R.drawable.icon_head_default).into(mPortraitTeacher);
                mNameTeacher.setText(data.getUserName());
                // The school view is filled with a fixed label prefix followed by the numeric user
                // ID, not with a school name.
                mSchoolTeacher.setText("教师 ID:" + data.getUserId());

            }
        }
    }

}
