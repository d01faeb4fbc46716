/*
 * Shows a local HTML page in a WebView. The page name comes from the "html" intent extra, and page
 * scripts reach HostJsScope through CustomChromeClient. When a request fails, openErrorWindow
 * stores its arguments and swaps the WebView for an error panel. The retry button replays
 * OkHttpConnect.requestPost with those stored values, and closeErrorWindow swaps the WebView back.
 * The search and clear icons only show toasts, and the WebView follows the activity's resume,
 * pause and destroy.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.webuils.ScriptAndStorage;
import com.pelberio.zypg.teacher.webwiew.CustomChromeClient;
import com.pelberio.zypg.teacher.webwiew.HostJsScope;
import com.pelberio.zypg.teacher.webwiew.JsCallback;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * 查看作业
 *
 */
@SuppressLint({"JavascriptInterface", "NewApi"})
public class CheckHomeWorkActivity extends BaseActivity implements View.OnClickListener{
	private WebView mHtmlContext;
	private ImageButton mReturnUse;
	private LinearLayout mTitleApp;
	private LinearLayout mErrorLayout;
	private Button mUploadAnew;
	private ImageView iv_cancel;
	private ImageView iv_search;
	private EditText et_search;
	// name is the asset base name taken from the intent, and uri is the full asset URL built from
	// it.
	private String name,uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super . onCreate(savedInstanceState);
		setContentView(R.layout.webview_homework);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
		init();
		listener();
		// Must come after init, because it configures and loads into the WebView that init looks
		// up.
		displayByParam();
	}

	private void init() {
		mTitleApp = (LinearLayout) findViewById(R.id.rl_app_title2);
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return2);
		mHtmlContext = (WebView) findViewById(R.id.wv_context_html);
		mUploadAnew = (Button) findViewById(R.id.b_anew_upload);
		mErrorLayout = (LinearLayout) findViewById(R.id.layout_error);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_search = (ImageView) findViewById(R.id.iv_right_icon_centre2);
		et_search = (EditText) findViewById(R.id.et_use_title);
	}

	private void listener() {
		mReturnUse.setOnClickListener(this);
		mUploadAnew.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHtmlContext.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHtmlContext.onPause();
	}

	public void displayByParam()
	{

		Intent intent = getIntent();
		ActivityUtil.
				addOpenWebViewActivity(this, getIntent().getStringExtra("html"));
		name = intent.getStringExtra("html");
		uri = "file:///android_asset/html/" + name + ".html";
		// Settings and the chrome client are applied before loadUrl so that the first page load
		// already uses them.
		ScriptAndStorage.webSet(mHtmlContext, this);
		//设置数据回调
		mHtmlContext.setWebChromeClient(new CustomChromeClient("Activity", HostJsScope.class));
		mHtmlContext.loadUrl(uri);
		Logger.i("\u52a0\u8f7d\u65b0\u9875\u9762webview--->>>\nuri:" + uri);
	}


	@Override
	public void onClick(View v) {
		switch (v . getId()) {
			case R.id.ib_use_return2:
				finish();
				break;
			case R.id.iv_cancel:
				//清空搜索框
				ToastUtil.toastShowShort("清空搜索框");
				break;
			case R.id.iv_right_icon_centre2:
				//搜索
				ToastUtil.toastShowShort("搜索");
				break;
			case R.id.b_anew_upload:
				// Retry uses whatever the most recent openErrorWindow call stored.
				OkHttpConnect.requestPost(htmlcontext,reurl,data,dialogFlg,callback);
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed together with the activity so that its resources are released.
		mHtmlContext.destroy();
	}
	//webview加载错误时，显示重新加载的页面
	private Context htmlcontext;
	private String reurl;
	private JSONObject data;
	private boolean dialogFlg;
	private JsCallback callback;
	// Each call overwrites the stored request, so a later retry replays only the most recent
	// failure.
	public void openErrorWindow(Context context, String reurl, JSONObject data, boolean dialogFlg, JsCallback callback)
	{
		this.htmlcontext = context;
		this.reurl = reurl;
		this.data = data;
		this.dialogFlg = dialogFlg;
		this.callback = callback;

		mHtmlContext.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	//webview加载成功，或重新加载成功时，取消重新加载的页面
	public void closeErrorWindow()
	{
		// Reverses openErrorWindow's visibility swap.
		mErrorLayout.setVisibility(View.GONE);
		mHtmlContext.setVisibility(View.VISIBLE);
	}
}
