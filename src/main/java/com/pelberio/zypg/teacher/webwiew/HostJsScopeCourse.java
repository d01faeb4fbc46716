/*
 * Variant of the page bridge for pages hosted in MainActivity. Its static methods have the same
 * signatures as those in HostJsScope and hide them, so the class the bridge is bound to decides
 * which version runs. Calls not declared here fall back to the parent's versions.
 */
package com.pelberio.zypg.teacher.webwiew;

import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class HostJsScopeCourse extends HostJsScope {
    /**
     * Requires the WebView's context to be a MainActivity, not just a BaseActivity.
     */
    public static void registerCallbackPullUpAndDown(WebView webView, JsCallback jsCallback) {
        ((MainActivity)webView.getContext()).setCallback(jsCallback);
    }
    public static void hidePullUpAndDown(WebView webView, String displayDiv) {
    }
    //doPost
    public static void doPost(WebView webView, boolean fullDisplay, String connectUrl, JSONObject param, JsCallback jsCallback) {
        // Writes the same shared static field as the parent's doPost.
        okHttpConnect = new OkHttpConnect(new DefaultConnect());
        OkHttpConnect.requestPost(webView.getContext(), connectUrl, param, fullDisplay, jsCallback);

    }
    //open
    public static void open(WebView webView, String backName, String title, boolean hasNav, int refresh, JsCallback jsCallback) {
        // 设置回调方法
        ((MainActivity)webView.getContext()).setRefreshCallback(jsCallback);
        ActivityLauncher.startContextWebView(webView.getContext(), title, backName, hasNav, refresh, null);
    }

}
