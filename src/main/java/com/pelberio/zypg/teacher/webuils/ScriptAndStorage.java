/*
 * Applies one fixed set of settings to a WebView: JavaScript, DOM storage and database storage on,
 * file access including from file URLs, UTF-8 as the default encoding, and the default cache mode.
 */
package com.pelberio.zypg.teacher.webuils;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView 的脚本与存储设置
 */
public class ScriptAndStorage {

    public static void webSet(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //页面在 file:///android_asset/html/ 下
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
