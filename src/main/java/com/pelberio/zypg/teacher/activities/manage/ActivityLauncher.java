/*
 * Static helpers that open each screen of the app. Each builds an explicit Intent for one activity
 * class, attaches extras under fixed string keys, and calls startActivity on the given Context.
 * The class keeps no state; the receiving activity must read the same key names with matching
 * types. There are two branches: startCapture chooses between the scan guide and the scanner from
 * a stored preference, and the launcher overloads apply task flags that replace any others.
 */
package com.pelberio.zypg.teacher.activities.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.AppSettingsActivity;
import com.pelberio.zypg.teacher.activities.BindBookActivity;
import com.pelberio.zypg.teacher.activities.CaptureActivity;
import com.pelberio.zypg.teacher.activities.ChangePasswordActivity;
import com.pelberio.zypg.teacher.activities.CheckHomeWorkActivity;
import com.pelberio.zypg.teacher.activities.ClassInfoActivity;
import com.pelberio.zypg.teacher.activities.ClassManagerActivity;
import com.pelberio.zypg.teacher.activities.FeedbackActivity;
import com.pelberio.zypg.teacher.activities.FeedbackInfoActivity;
import com.pelberio.zypg.teacher.activities.FeedbackListActivity;
import com.pelberio.zypg.teacher.activities.ForgetPassActivityNew;
import com.pelberio.zypg.teacher.activities.GuideCaptureAc;
import com.pelberio.zypg.teacher.activities.IndexActivity;
import com.pelberio.zypg.teacher.activities.JoinClassActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.MoreClassActivity;
import com.pelberio.zypg.teacher.activities.MoreZypgActivity;
import com.pelberio.zypg.teacher.activities.MultimediaActivity;
import com.pelberio.zypg.teacher.activities.PerfectActivity;
import com.pelberio.zypg.teacher.activities.PersonageMessageActivity;
import com.pelberio.zypg.teacher.activities.RegistActivity;
import com.pelberio.zypg.teacher.activities.WebViewActivity;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.bean.ClassManagerBean;
import com.pelberio.zypg.teacher.bean.InteractionParams;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher {


    public static void startAppSettings(Context context) {
        context.startActivity(new Intent(context, AppSettingsActivity.class));
    }

    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, AppLoginActivity.class));
    }

    public static void startMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void startIndex(Context context) {
        context.startActivity(new Intent(context, IndexActivity.class));
    }


    /**
     * Passes the whole class list under "cList". The cast needs the runtime list to be
     * Serializable (ArrayList is); otherwise it throws ClassCastException before the screen
     * starts. ClassInfoActivity is also opened by startClassInfo1 and startClassinfo2, so it must
     * cope with either extra or with none.
     */
    public static void startClassInfo(Context context, List<ClassManagerBean> cList) {
        Intent intent = new Intent(context, ClassInfoActivity.class);
        intent.putExtra("cList", (Serializable) cList);
        context.startActivity(intent);
    }


    /**
     * Opens the same screen as startClassInfo but sends a single class under "classList", so the
     * receiver has to check which key is present.
     */
    public static void startClassInfo1(Context context, ClassListBean classListBean) {
        Intent intent = new Intent(context, ClassInfoActivity.class);
        intent.putExtra("classList", classListBean);
        context.startActivity(intent);
    }


    /**
     * Opens ClassInfoActivity with no extras, so both "cList" and "classList" are absent.
     */
    public static void startClassinfo2(Context context) {

        Intent intent = new Intent(context, ClassInfoActivity.class);

        context.startActivity(intent);
    }


    public static void startFeedback(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    public static void startFeedbackList(Context context) {
        context.startActivity(new Intent(context, FeedbackListActivity.class));
    }

    /**
     * The id travels under "adviceId"; a null id is stored as is and reads back as null in
     * FeedbackInfoActivity.
     */
    public static void startFeedbackInfo(Context context, String adviceId) {
        context.startActivity(new Intent(context, FeedbackInfoActivity.class).putExtra("adviceId", adviceId));
    }

    public static void startChangePassword(Context context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    public static void startPersonageMessage(Context context) {
        context.startActivity(new Intent(context, PersonageMessageActivity.class));
    }

    /**
     * Chooses between the scan guide and the scanner from a stored boolean read with "isfirst" and
     * "firstscan", which defaults to true. With nothing stored, the guide opens. This method only
     * reads the flag, so the guide path repeats for as long as the stored value stays true or
     * absent.
     */
    public static void startCapture(Context context) {
        if (SharedPreferencesUtils.getBooleanPreferences("isfirst", "firstscan", true)) {
            startGuideCapture(context);
        } else {
            context.startActivity(new Intent(context, CaptureActivity.class));
        }
    }

    public static void startGuideCapture(Context context) {
        context.startActivity(new Intent(context, GuideCaptureAc.class));
    }

    /**
     * Both WebView launchers write the same five keys. hasNav is a boxed Boolean, so it goes
     * through the Serializable overload of putExtra; a null value is allowed and then reads back
     * as the receiver's default.
     */
    public static void startContextWebView(Context context, String title, String html, Boolean hasNav, int pullUpAndDown, InteractionParams iParams) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("html", html);
        intent.putExtra("hasNav", hasNav);
        intent.putExtra("pullUpAndDown", pullUpAndDown);
        intent.putExtra("params", iParams);
        context.startActivity(intent);
    }

    /**
     * Differs from startContextWebView only in that "params" carries a String instead of an
     * InteractionParams. WebViewActivity must read "params" with the type that matches the
     * launcher used, or it gets nothing back.
     */
    public static void startContextWebView2(Context context, String title, String html, Boolean hasNav, int pullUpAndDown, String iParams) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("html", html);
        intent.putExtra("hasNav", hasNav);
        intent.putExtra("pullUpAndDown", pullUpAndDown);
        intent.putExtra("params", iParams);
        context.startActivity(intent);
    }


    //去批改作业
    public static void startContextHomeWork(Context context, String html, int pullUpAndDown, InteractionParams iParams) {
        // Like the WebView launchers but without title or hasNav, so CheckHomeWorkActivity
        // receives only "html", "pullUpAndDown" and "params".
        Intent intent = new Intent(context, CheckHomeWorkActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("pullUpAndDown", pullUpAndDown);
        intent.putExtra("params", iParams);
        context.startActivity(intent);
    }

    public static void startMultimedia(Activity activity, String data) {
        // Takes an Activity rather than a Context, so callers need an Activity instance; the
        // payload is a single String under "data".
        Intent intent = new Intent(activity, MultimediaActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }


    /**
     * 打开特定的activity, 任务栈中如果存在则关闭在它之上的activity
     */
    public static void launcher(Context context, Class<?> next, Bundle bundle, String bundleName) {
        // Delegates with FLAG_ACTIVITY_CLEAR_TOP as the only flag.
        launcher(context, next, bundle, bundleName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }


    public static void launcher(Context context, Class<?> next, Bundle bundle, String bundleName, int flag) {

        // The Bundle is nested as one extra under bundleName rather than merged into the Intent,
        // so the receiver must call getBundleExtra(bundleName). A null bundle adds nothing, and
        // bundleName is then ignored.
        Intent intent = new Intent(context, next);
        if (bundle != null) {
            intent.putExtra(bundleName, bundle);
        }
        // setFlags replaces every flag on the Intent with exactly the given value; passing 0
        // starts the activity with no flags.
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * 注册
     * @param context
     */
    public static void toRegistAC(Context context) {
        Intent intent = new Intent(context, RegistActivity.class);
        context.startActivity(intent);
    }

    /**
     * 完善页面
     * @param context
     */
    public static void toPerfectAC(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PerfectActivity.class);
        // Same CLEAR_TOP behaviour as launcher: if PerfectActivity is already in the task, the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void toFogetPass(Context context){
        context.startActivity(new Intent(context, ForgetPassActivityNew.class));
    }

    public static void toClassManager(Context context){
        context.startActivity(new Intent(context, ClassManagerActivity.class));
    }
    public static void toJoinClass(Context context) {
        context.startActivity(new Intent(context, JoinClassActivity.class));
    }
    public static void toBindBook(Context context){
        context.startActivity(new Intent(context, BindBookActivity.class));
    }

    /**
     * 批改作业跳转的更多列表
     * @param context
     * @param list
     */
    public static void startMoreZypg(Context context, ArrayList list) {
        Intent intentmore = new Intent();
        intentmore.setClass(context, MoreZypgActivity.class);
        // The raw ArrayList goes through the Serializable overload under "zypglist", so every
        // element must itself be serializable for the Intent to be delivered.
        intentmore.putExtra("zypglist",list);
        context.startActivity(intentmore);
    }


    /**
     * 跳转到我的班级
     * @param context
     */
    public static void startMoreClass(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MoreClassActivity.class);
        context.startActivity(intent);
    }
}
