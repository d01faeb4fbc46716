/*
 * Shows the class notice page in a WebView, under a title naming the selected grade and class. The
 * intent extras "classList" (one ClassListBean) and "cList" (a list of ClassManagerBean) decide
 * the initial title and whether tapping the title opens a class picker. classId starts from the
 * "selClassId" preference under VariableTools.HTML_VALUE. It is pushed to the page as
 * {"selClassId": id} through getNativeSelfCallback and is updated when the user picks a class. The
 * right-hand "清空" text calls the page's delAllNotice(). Public methods let page-side code show or
 * hide that text, open the notice window for classId, and swap in an error panel whose retry
 * button replays the stored request.
 */
package com.pelberio.zypg.teacher.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.GradesAdapter;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.bean.ClassManagerBean;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.ScrollViewListViewUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.webuils.ScriptAndStorage;
import com.pelberio.zypg.teacher.webwiew.CustomChromeClient;
import com.pelberio.zypg.teacher.webwiew.HostJsScope;
import com.pelberio.zypg.teacher.webwiew.JsCallback;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONObject;

/**
 * 班级管理
 * 
 */
public class ClassInfoActivity extends BaseActivity implements View.OnClickListener {
	private WebView mHtmlContext;
	private TextView mTitleUse;
	private ImageButton mReturnUse;
	private LinearLayout mDownClass;
	private RelativeLayout mTitleApp;
	/**
	 * Nullable. Only when it is present does the title row get a click listener that opens the
	 * picker.
	 */
	private List<ClassManagerBean> cList;
	private ClassListBean classListBeen;
	private String uri;
	private ImageView mReghtText;
	/**
	 * Kept as a String. It is changed by the picker and read by jsIssueInformWindow.
	 */
	private String classId;
	private ImageView mManager;
	private TextView mTvRightDelete;
	private LinearLayout mErrorLayout;
	private Button mUploadAnew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super . onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmanagement);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
		// init binds views and starts loading the page. listener needs those views, and
		// displayByParam writes the title and pushes the selection.
		init();
		listener();
		displayByParam();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHtmlContext.onResume();
	}



	private void init() {
		mManager = (ImageView) findViewById(R.id.iv_right_icon_centre);
		// The manager icon starts hidden, even though listener attaches a click handler to it.
		mManager.setVisibility(View.GONE);
		mManager.setImageResource(R.drawable.icon_pron_set);
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
		mTitleUse = (TextView) findViewById(R.id.tv_class_title);
		mHtmlContext = (WebView) findViewById(R.id.wv_context_html);
		mReghtText = (ImageView) findViewById(R.id.iv_text_reght);
		mDownClass = (LinearLayout) findViewById(R.id.ll_class_down);
		mTitleApp = (RelativeLayout) findViewById(R.id.rl_app_title);
		mUploadAnew = (Button) findViewById(R.id.b_anew_upload);
		mErrorLayout = (LinearLayout) findViewById(R.id.layout_error);
		mTvRightDelete = (TextView) findViewById(R.id.tv_right_character);
		mTvRightDelete.setText("清空");
		// A fixed page, unlike the intent-chosen page in CheckHomeWorkActivity.
		uri = "file:///android_asset/html/classNotice.html";
		ScriptAndStorage.webSet(mHtmlContext, this);
		//设置数据回调
		mHtmlContext.setWebChromeClient(new CustomChromeClient("Activity", HostJsScope.class));
		mHtmlContext.loadUrl(uri);

		Logger.i("\u52a0\u8f7d\u65b0\u9875\u9762webview--->>>\nui:"+uri);
	}

	private void displayByParam() {
		classListBeen = (ClassListBean)getIntent().getSerializableExtra("classList");
		// The selected id comes from preferences, not from the classListBeen extra.
		classId = SharedPreferencesUtils . getStringPreferences(VariableTools.HTML_VALUE, "selClassId");
		cList = (List<ClassManagerBean>) getIntent().getSerializableExtra("cList");
		if (cList != null) { //带班级列表打开时，点标题选班级
			mDownClass.setOnClickListener(this);
		}
		if (classListBeen != null) {
			Log . e("tag",classListBeen.toString());
			// The title joins the two names with no separator: grade "G1" and class "C2" give
			// "G1C2".
			String title =classListBeen . getGradeName() + classListBeen.getClassName();
			mTitleUse . setText(title);
			if (!OtherUtil.isVacancy(title)) {
				mReghtText . setVisibility(View.GONE);
			}
			JSONObject jObject = new JSONObject();
			try {
				// String.valueOf turns a null classId into "null". Any exception from building or
				// applying the JSON is only printed.
				jObject . put("selClassId",String.valueOf(classId));
				//这里改变当前选定的班级id
				getNativeSelfCallback().apply(jObject);
			}catch (Exception e1){
				e1 . printStackTrace();
			}
		}
	}

	private void listener() {
		mManager . setOnClickListener(this);
		mReturnUse . setOnClickListener(this);
		mUploadAnew.setOnClickListener(this);
		mTvRightDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v . getId()) {
		case R.id.ib_use_return:
			finish();
			break;
			case R.id.iv_right_icon_centre:
				//跳转至班级管理
				ActivityLauncher.toClassManager(this);
				break;
			case R.id.tv_right_character:
				mHtmlContext.loadUrl("javascript:delAllNotice()");
				break;
			case R.id.ll_class_down:
				//点击年级，弹出年级选择框
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				View dialogView = LayoutInflater . from(this).inflate(R.layout.dialog_class, null);
				ListView lv = (ListView)dialogView.findViewById(R.id.lv_popup_class);
				// The adapter is given the current title text along with the list.
				GradesAdapter gAdapter = new GradesAdapter(dialog.getContext(),cList,mTitleUse . getText() . toString());
				lv . setAdapter(gAdapter);
				// Sets the list height through the utility before the dialog is shown.
				ScrollViewListViewUtil.setListViewHeightClass(lv);//调用工具类
				lv . setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						JSONObject jObject = new JSONObject();
						try {
							// classId is updated before the push, so a later jsIssueInformWindow
							// uses the picked class even if apply throws. The title update below
							// runs outside the try, so it happens either way.
							classId = "" + cList.get(position).getClassId();
							jObject . put("selClassId",String.valueOf(cList.get(position).getClassId()));
							getNativeSelfCallback().apply(jObject);
						} catch (Exception e) {
							e . printStackTrace();
						}
						String title =cList . get(position) . getGradeName() + cList.get(position).getClassName();
						mTitleUse . setText(title);

						if (!OtherUtil.isVacancy(title)) {
							mReghtText . setVisibility(View.VISIBLE);
						}
						// Closes only after the id, page and title have all been updated for the
						// chosen row.
						dialog . dismiss();//关闭对话框
					}
				});
				dialog . setView(dialogView);
				dialog . show();
				break;
			case R.id.b_anew_upload:
				// Replays the request stored by the most recent openErrorWindow call.
				OkHttpConnect.requestPost(htmlcontext,reurl,data,dialogFlg,callback);
				break;
		default:
			break;
		}
	}


	/*
	 * 隐藏和显示右上角的加号和全部删除
	 * */
	public void jsIssueInformWindow() {
		// Passes the currently selected class id, as last set by preferences or the picker.
		DialogTools.issueInformWindow(this,String.valueOf(classId));
	}
	//显示
	public void DisplayNotifications(){
		mTvRightDelete.setVisibility(View.VISIBLE);
	}
	//隐藏
	public void HideNotifications(){
		mTvRightDelete.setVisibility(View.GONE);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHtmlContext.destroy();
	}
	//webview加载错误时，显示重新加载的页面
	private Context htmlcontext;
	private String reurl;
	private JSONObject data;
	private boolean dialogFlg;
	private JsCallback callback;
	/**
	 * Besides storing the request and swapping the WebView for the error panel, also calls
	 * DialogTools.disDialog.
	 */
	public void openErrorWindow(Context context, String reurl, JSONObject data, boolean dialogFlg, JsCallback callback)
	{
		this.htmlcontext = context;
		this.reurl = reurl;
		this.data = data;
		this.dialogFlg = dialogFlg;
		this.callback = callback;

		mHtmlContext.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
		DialogTools.disDialog();


	}

	//webview加载成功，或重新加载成功时，取消重新加载的页面
	public void closeErrorWindow()
	{
		// Mirrors openErrorWindow: shows the WebView again and also calls DialogTools.disDialog.
		mErrorLayout.setVisibility(View.GONE);
		mHtmlContext.setVisibility(View.VISIBLE);
		DialogTools.disDialog();

	}
}
