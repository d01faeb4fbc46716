/*
 * Shows a bundled HTML page in a WebView. The "html" extra names the page and the "title" extra,
 * when given, shows the title bar. ScriptAndStorage configures the page and CustomChromeClient is
 * bound to HostJsScope for JS calls. openErrorWindow swaps the page for an error layout and saves
 * the failed request, and the retry button sends it again. The back button and the back key share
 * one rule that returns to the main screen for two flag-and-page pairs.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.webuils.ScriptAndStorage;
import com.pelberio.zypg.teacher.webwiew.CustomChromeClient;
import com.pelberio.zypg.teacher.webwiew.HostJsScope;
import com.pelberio.zypg.teacher.webwiew.JsCallback;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "NewApi" })
/**
 * 基础的HTML页面，主要实现HTML页面内存管理、注入Script接口，进行JS端的调用
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mTitleApp;
	private ImageButton mReturnUse;
	private TextView mTitleUse;
	private ImageView iv_right_icon_centre;
	private WebView mHtmlContext;
	private String uri;// 页面路径
	private String reurl;
	private JSONObject data;
	private boolean dialogFlg;
	private JsCallback callback;
	private LinearLayout mParentLayout;
	private LinearLayout mErrorLayout;
	private Button mUploadAnew;
	private Boolean hasNav;
	// Set to this in onCreate and replaced by the context given to openErrorWindow, then used by
	// the retry request and by startMain.
	private Context htmlcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_context);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));

		htmlcontext = this;
		init();
		listener();
		displayByParam();
	}

	private void init() {
		mTitleApp = (RelativeLayout) findViewById(R.id.rl_app_title);
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
		mReturnUse.setVisibility(View.VISIBLE);
		mTitleUse = (TextView) findViewById(R.id.tv_use_title);
		mHtmlContext = (WebView) findViewById(R.id.wv_context_html);
		mUploadAnew = (Button) this.findViewById(R.id.b_anew_upload);
		mErrorLayout = (LinearLayout) findViewById(R.id.layout_error);
		mParentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		iv_right_icon_centre = (ImageView) findViewById(R.id.iv_right_icon_centre);

	}

	private void listener() {
		mReturnUse.setOnClickListener(this);
		mUploadAnew.setOnClickListener(this);
		iv_right_icon_centre.setOnClickListener(this);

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

	private String name;

	public void displayByParam() {
		// 通过意图的参数进行配置，请求HTML的名称，标题栏是否有，标题
		Intent intent = getIntent();
		if (null != intent) {
			// hasNav is read here but used only in the log line.
			hasNav = intent.getBooleanExtra("hasNav", false);
			name = intent.getStringExtra("html");
			String title = intent.getStringExtra("title");

			// An empty or missing title hides the whole title bar.
			if (!OtherUtil.isVacancy(title)) {
				mTitleApp.setVisibility(View.VISIBLE);
				mTitleUse.setText(title);
			} else {
				mTitleApp.setVisibility(View.GONE);
			}
		}
		ActivityUtil.addOpenWebViewActivity(this, getIntent().getStringExtra("html"));
		//判断是否从学生作业点击的图片查看图片
		if (name.equals("questionsAnswerInfo")) {
			iv_right_icon_centre.setVisibility(View.VISIBLE);
			iv_right_icon_centre.setImageResource(R.drawable.pic_show);
		}
		uri = "file:///android_asset/html/" + name + ".html";
		// Settings are applied before the chrome client is set and the URL is loaded, so the
		// page's scripts start with them in place.
		ScriptAndStorage.webSet(mHtmlContext, this);

		mHtmlContext.setWebChromeClient(new CustomChromeClient("Activity", HostJsScope.class));
		mHtmlContext.loadUrl(uri);
		Logger.i("加载新页面webview--->>>\n" + "uri:" + uri + "\n" + "title:" + intent.getStringExtra("title") + "\n" + "hasNav:" + hasNav);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_use_return:
			
			// Matches onKeyDown: checkHomework with isOnesturt, or jobDetails with isquesss, goes
			// to the main screen without finishing this activity, and everything else finishes it.
			if (MyApplication.isOnesturt  &&name.equals("checkHomework")) {
				ActivityLauncher.startMain(htmlcontext);
			}else if (MyApplication.isquesss&&name.equals("jobDetails")) {
				ActivityLauncher.startMain(htmlcontext);
			}else {
				WebViewActivity.this.finish();
			}
			break;
		case R.id.iv_right_icon_centre:
			startActivity(new Intent(this, ShowStudentPicAC.class));
			break;
		case R.id.b_anew_upload:
			// Resends the request saved by openErrorWindow, and those fields stay null until it
			// has been called.
			OkHttpConnect.requestPost(htmlcontext, reurl, data, dialogFlg, callback);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The blank page is loaded before the views are removed and the WebView is destroyed, and
		// the field is cleared so nothing touches the destroyed view.
		mHtmlContext.loadUrl("about:blank");
		mHtmlContext.removeAllViews();
		mHtmlContext.destroy();
		mHtmlContext = null;
		super.onDestroy();
	}

	/**
	 * 显示错误页面，并保存请求参数以便重新请求
	 * 
	 * @param htmlcontext
	 *            上下文
	 * @param reurl
	 *            请求地址
	 * @param data
	 *            请求参数
	 * @param dialogFlg
	 *            是否创建对话框
	 * @param callback
	 *            JS回调
	 */
	public void openErrorWindow(Context htmlcontext, String reurl, JSONObject data, boolean dialogFlg, JsCallback callback) {
		// Saves everything the retry button needs, then hides the page and closes any open
		// progress dialog.
		this.htmlcontext = htmlcontext;
		this.reurl = reurl;
		this.data = data;
		this.dialogFlg = dialogFlg;
		this.callback = callback;
		mHtmlContext.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
		DialogTools.disDialog();
	}

	// Reverses openErrorWindow but keeps the saved request fields.
	public void closeErrorWindow() {
		mErrorLayout.setVisibility(View.GONE);
		mHtmlContext.setVisibility(View.VISIBLE);
		DialogTools.disDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed, and whether the activity closes follows the same pair rule as
		// the title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MyApplication.isOnesturt  &&name.equals("checkHomework")) {
				ActivityLauncher.startMain(htmlcontext);
			}else if (MyApplication.isquesss&&name.equals("jobDetails")) {
				ActivityLauncher.startMain(htmlcontext);
			}else {
				WebViewActivity.this.finish();
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
