/*
 * Static methods for pages shown in a WebView; each takes that WebView first and works through its
 * context. They show toasts and progress dialogs, finish or launch activities, copy key-value
 * pairs to and from shared preferences under VariableTools.HTML_VALUE, and post requests. Several
 * methods cast the context to BaseActivity and store the page's JsCallback there, so they need the
 * WebView to sit inside such an activity. The only shared state is the static okHttpConnect field,
 * which each doPost replaces.
 */
package com.pelberio.zypg.teacher.webwiew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.ClassInfoActivity;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.Iterator;

import org.json.JSONObject;

public class HostJsScope {
    /**
     * Shared by every caller and by HostJsScopeCourse; each doPost call replaces it with a new
     * connection built on DefaultConnect.
     */
    public static OkHttpConnect okHttpConnect = null;

    //吐丝
    public static void toast(WebView webView, String msg) {
        ToastUtil.toastShowShort(msg);
    }
    //log
    public static void log(WebView webView, String msg) {
        Logger.i("WebView-->%s", msg);
    }
    //显示对话框的方法
    @SuppressLint("InflateParams")
    public static void showProgress(WebView webView){
        DialogTools.showProcessDialog(webView.getContext());
    }
    public static void dismissProgress(WebView webView){
        DialogTools.disAlertDialog();
    }

    //返回
    public static void goBack(WebView webView) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }

    //open
    public static void open(WebView webView, String backName, String title, boolean hasNav, int refresh, JsCallback jsCallback) {
        // 设置回调方法
        ((BaseActivity) webView.getContext()).setRefreshCallback(jsCallback);
        // The callback is stored on the current activity before the new web page is launched, and
        // null is passed as the last argument.
        ActivityLauncher.startContextWebView(webView.getContext(), title, backName, hasNav, refresh, null);
    }

    //openNative
    public static void openNative(WebView webView, String activityName, JSONObject argument, JsCallback jsCallback) {
        // 设置回调方法
        ((BaseActivity) webView.getContext()).setRefreshCallback(jsCallback);
        try {
            // Resolves the target by appending the name to the activities package, e.g.
            // "ClassInfoActivity" becomes com.pelberio.zypg.teacher.activities.ClassInfoActivity;
            // the page's argument travels as a JSON string under the "jObject" extra.
            Intent intent = new Intent(webView.getContext(), Class.forName("com.pelberio.zypg.teacher.activities." + activityName));
            intent.putExtra("jObject", argument.toString());
            webView.getContext().startActivity(intent);
        } catch (ClassNotFoundException e) {
            // An unknown class name shows a toast instead of crashing; the callback set above
            // stays registered.
            ToastUtil.toastShowShort(webView.getContext().getString(R.string.app_inexistence_activity));
            e.printStackTrace();
        }


    }

    //backTo
    public static void backTo(WebView webView, String backName, JsCallback jsCallback) {
        ActivityUtil.exitAssignWebViewActivity(backName);
    }
    //back to main & open next
    public static void backToOpenNext(WebView webView, String activityName, String backName, String title, String hasNav, JsCallback jsCallback, String refresh) {
        // 设置回调方法
        ((BaseActivity)webView.getContext()).setRefreshCallback(jsCallback);
    }
    //backupDataToNative
    public static void backupDataToNative(WebView webView, JSONObject argument, JsCallback jsCallback) {
        // Each key of the argument is saved as a string preference. The callback fires once, right
        // after the last key is stored, so an empty object never triggers it.
        Iterator<String> iterator = argument.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, key, argument.getString(key));
                if (!iterator.hasNext()) {
                    jsCallback.apply();
                }
            } catch (Exception e) {
                // Any failure ends the loop early, so later keys are not saved and the page
                // receives no callback.
                e.printStackTrace();
                return;
            }
        }

    }
    //getDataFromNative
    public static JSONObject getDataFromNative(WebView webView, JSONObject argument, JsCallback jsCallback) {
        // Only the argument's keys matter, since each key is answered with its stored preference,
        // e.g. {"a":0,"b":0} becomes {"a":<saved a>,"b":<saved b>}.
        JSONObject json = new JSONObject();
        try {
            // The outer loop repeats the full key scan once per key and writes the same entries
            // again, so the result is the same as a single scan.
            for (int i = 0; i < argument.length(); i++) {
                Iterator<String> iterator = argument.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    json.put(key, SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, key));
                }
            }
            //回调
            jsCallback.apply(json);
            Logger.e("tag", json.toString());
            return json;
        } catch (Exception e) {

        }
        // Errors are swallowed, so the page may get back a partly filled or empty object and no
        // callback.
        return json;
    }
    //doPost
    public static void doPost(WebView webView, boolean fullDisplay, String connectUrl, JSONObject param, JsCallback jsCallback) {
        okHttpConnect = new OkHttpConnect(new DefaultConnect());
        OkHttpConnect.requestPost(webView.getContext(), connectUrl, param, fullDisplay, jsCallback);
    }
    //registerNativeSelfCallback
    public static void registerNativeSelfCallback(WebView webView, JsCallback jsCallback) {
        ((BaseActivity)webView.getContext()).setNativeSelfCallback(jsCallback);
    }
    public static void hidePullUpAndDown(WebView webView, String displayDiv) {
    }
    public static void registerCallbackPullUpAndDown(WebView webView, JsCallback jsCallback) {
        ((BaseActivity)webView.getContext()).setCallback(jsCallback);
    }
    //customNativeMethod
    public static void callCustomNativeMethod(WebView webView, JSONObject argument, JsCallback jsCallback) {
        ((BaseActivity)webView.getContext()).setCustomCallback(jsCallback);
        // The custom callback is stored before parsing, so it is kept even when methodName is
        // missing.
        try {
            String methodName = argument.getString("methodName");
            // Dispatches on the name. sendNotice, DisplayEmptyNotifications and
            // HideEmptyNotifications need the context to be a ClassInfoActivity; otherwise the
            // cast fails and the catch below logs it. Unknown names do nothing.
            if(methodName.equals("sendNotice")){
                //获取方法名后调用不同的方法
                ((ClassInfoActivity)webView.getContext()).jsIssueInformWindow();
            }else if(methodName.equals("gotoMain")){
                    //获取方法名后调用不同的方法
                ActivityLauncher.startMain(webView.getContext());
                // This flag is raised only on the gotoMain path.
                MyApplication.regist = true;
            }else if(methodName.equals("DisplayEmptyNotifications")){
                //获取方法名后调用不同的方法
                ((ClassInfoActivity)webView.getContext()).DisplayNotifications();
            }else if(methodName.equals("HideEmptyNotifications")){
                //获取方法名后调用不同的方法
                ((ClassInfoActivity)webView.getContext()).HideNotifications();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Empty subclass that hands OkHttpConnect the behaviour of SimpleConnectImpl unchanged.
     */
    static class DefaultConnect extends SimpleConnectImpl {
    }
}
