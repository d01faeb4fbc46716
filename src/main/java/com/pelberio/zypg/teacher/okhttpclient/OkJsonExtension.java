/*
 * Adapts OkGo's string callback to ConnectCallBack: onBefore, onError and onAfter forward the
 * stored URL to start, failure and finish, so a failed request reports failure and then finish. A
 * successful body is parsed into both a JsonHashMap and a JSONObject and handed to the two empty
 * onSuccess hooks that subclasses override; success and progress on ConnectCallBack are not called
 * here.
 */
package com.pelberio.zypg.teacher.okhttpclient;

import android.content.Context;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装返回的json数据的处理
 */
public class OkJsonExtension extends StringCallback {
    private Context context;
    private String url;
    private final String TAG = getClass().getSimpleName();
    private ConnectCallBack callBack;

    public OkJsonExtension(Context context, String url, ConnectCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * url stays null with this constructor, so start, failure and finish receive null.
     */
    public OkJsonExtension(ConnectCallBack callBack) {
        this.callBack = callBack;
    }

    public OkJsonExtension(String urls, ConnectCallBack callBack) {
        this.url = urls;
        this.callBack = callBack;
    }

    /**
     * 请求成功的回调
     */
    @Override
    public void onSuccess(String s, Call call, Response response) {
        JsonUtils jsonUtils = new JsonUtils();
        JsonHashMap jsonHashMap = jsonUtils.fromJson(s);
        // If the body is not valid JSON, the exception is printed and jsonObject stays null, so
        // onSuccess(JSONObject) receives null and no JSON is logged.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map hook runs before the JSONObject hook.
        onSuccess(jsonHashMap);
        onSuccess(jsonObject);
        //打印网络访问的返回结果
        Logger.d("网络请求返回结果--->");
        if (jsonObject != null) {
            Logger.json(jsonObject.toString());
        }

    }

    /**
     * 请求开始的时候调用
     */
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        callBack.start(url);
    }

    /**
     * 解析返回数据出错时调用
     */
    @Override
    public void parseError(Call call, Exception e) {
        super.parseError(call, e);
    }

    /**
     * 网络访问发生错误的时候调用
     */
    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        callBack.failure(url);
    }

    /**
     * after方法一定在Callback的onSuccess和onError之后调用
     */
    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        callBack.finish(url);
    }

    public void onSuccess(JsonHashMap jsonHashMap) {
    }

    public void onSuccess(JSONObject jsonObject) {
    }

}
