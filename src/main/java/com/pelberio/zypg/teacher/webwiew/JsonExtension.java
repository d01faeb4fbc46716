/*
 * Adapts the async HTTP library's JSON handler to a ConnectCallBack. Start, finish and progress
 * events are passed on; successful responses are logged and then handed to onSuccess(JSONObject)
 * for subclasses; failures go only to the parent handler.
 */
package com.pelberio.zypg.teacher.webwiew;

import com.pelberio.zypg.teacher.okhttpclient.ConnectCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONObject;

public class JsonExtension extends JsonHttpResponseHandler {
	/**
	 * Must be non-null, since every forwarded event calls it.
	 */
	private ConnectCallBack callBack;
	
	public JsonExtension(ConnectCallBack callBack){
		this.callBack = callBack ;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		callBack.start();
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		callBack.finish();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
        Logger.d("网络请求返回结果--->");
        Logger.json(response.toString());
		onSuccess(response);
	}

	/**
	 * Empty hook that subclasses override to handle the parsed response body.
	 */
	public void onSuccess(JSONObject response){}
	
	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		callBack.progress(bytesWritten, totalSize);
	}
	
}
