/*
 * Lets Java call back a function the web page handed over. apply builds a javascript: URL that
 * calls <injectedName>.callback(index, permanent, args...) and loads it into the WebView. The view
 * is held through a WeakReference, so apply throws JsCallbackException once that WebView has been
 * collected.
 */
package com.pelberio.zypg.teacher.webwiew;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 网页传来的JS函数，apply 时通过 <injectedName>.callback(index, permanent, args...) 回调网页
 */
public class JsCallback {
    /**
     * Weak so that a callback kept by other objects does not by itself keep the WebView reachable;
     * apply checks for null before every use.
     */
    private WeakReference<WebView> mWebViewRef;
    private String mInjectedName;
    private int mIndex;
    private boolean mPermanent;//true 时网页回调后不删除该函数

    public JsCallback(WebView view, String injectedName, int index) {
        mWebViewRef = new WeakReference<WebView>(view);
        mInjectedName = injectedName;
        mIndex = index;
    }

    public void setPermanent(boolean permanent) {
        mPermanent = permanent;
    }

    public void apply(Object... args) throws JsCallbackException {
        WebView view = mWebViewRef.get();
        if (view == null) {
            throw new JsCallbackException("the WebView of this callback is gone");
        }
        // The index and the permanent flag always come first, so the page can find the stored
        // function and decide whether to drop it after this call.
        StringBuilder sb = new StringBuilder("javascript:").append(mInjectedName).append(".callback(")
                .append(mIndex).append(",").append(mPermanent);
        for (Object arg : args) {
            sb.append(",");
            if (arg == null) {
                sb.append("null");
            } else if (arg instanceof JSONObject || arg instanceof JSONArray || arg instanceof Number || arg instanceof Boolean) {
                sb.append(arg);
            } else {
                sb.append(JSONObject.quote(arg.toString()));
            }
        }
        sb.append(")");
        view.loadUrl(sb.toString());
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
