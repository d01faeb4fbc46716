/*
 * Shows the settings screen and runs each of its actions: going back, feedback, version check,
 * cache clearing, opening or fetching the student app, and logout. onCreate binds the views and
 * click handlers once. onResume rebuilds okHttpConnect with a SetAcCallbackBase and refreshes the
 * student-app row, so onClick depends on onResume having run first. Network replies come back
 * through SetAcCallbackBase, keyed by request URL, and either clear the local session or show an
 * update dialog. Cache clearing and downloads need file permissions; when they are missing, type
 * records which action to run once request code 3 is granted.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.VersionUpdateInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.AndroidDetailedInfoUtil;
import com.pelberio.zypg.teacher.utils.DataCleanManager;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.MarketUtils;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他设置页面
 */
public class AppSettingsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mReturnUse;                 //返回按钮
	private TextView mTitleUse;                     // 标题
	private LinearLayout mFeedback;                 //意见反馈
	private TextView mSizeCache;                    //缓存大小
	private Button mLoginQuit;                      //退出登录
	private LinearLayout mVersionChecking;          //版本检查
	private LinearLayout mClearCache;               //清理缓存
	private LinearLayout mLldownStudentApp;         //下载学生端APP
	private TextView mTvDonwnload;                  //下载学生端
	private ImageView mIvDownStu;                   //学生端logo
	/**
	 * Download URL taken from the last version reply that reported an update; it is read again
	 * when a download resumes after a permission grant.
	 */
	private String path;
	/**
	 * Connection used only for the APK download, built without a callback.
	 */
	private OkHttpConnect downOkhttp;
	/**
	 * Result of getPackageUid for the student package; a value above zero means it is installed.
	 */
	private int uid;
	private int type;                               //提示 清除缓存（type = 0）还是 版本升级（type = 1）
	private OkHttpConnect okHttpConnect;


	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTint.setLucencyBar(this,getResources().getColor(R.color.app_color_reds));
		setContentView(R.layout.activity_appsettings);
		init();
		listener();
	}

	/**
	 * 控件初始化
	 */
	private void init() {

		mReturnUse = (ImageButton)findViewById(R.id.ib_use_return);
		mTitleUse = (TextView)findViewById(R.id.tv_use_title);
		mTitleUse.setText(getString(R.string.fragment_appsettings));
		mSizeCache = (TextView)findViewById(R.id.tv_cache_size);
		mLoginQuit = (Button)findViewById(R.id.b_quit_login);
		mFeedback = (LinearLayout)findViewById(R.id.ll_feedback);
		mVersionChecking = (LinearLayout)findViewById(R.id.ll_version_checking);
		mClearCache = (LinearLayout)findViewById(R.id.ll_clear_cache);
		// The cache size is read once here; both cache-clearing paths set it again after cleaning.
		mSizeCache.setText(DataCleanManager.getTotalCacheSize(this));
		mLldownStudentApp = (LinearLayout)findViewById(R.id.ll_downstudentapp);
		mTvDonwnload = (TextView) findViewById(R.id.tvText);
		mIvDownStu = (ImageView) findViewById(R.id.iv_downloadstu);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh connection bound to this activity's callback is made on every resume, and
		// onClick uses it for version and logout requests.
		okHttpConnect = new OkHttpConnect(this, new SetAcCallbackBase());
		// Checked on every resume, so the row switches to the open label once the student app has
		// been installed and the user comes back; -1 keeps the download label.
		uid = getPackageUid(this, "com.pelberio.zypg.student");
		if(uid > 0){                //学生端存在
			mTvDonwnload.setText("打开学生端APP");
			mIvDownStu.setImageResource(R.drawable.icon_openstu);
		} else {
			mTvDonwnload.setText("下载学生端APP");
			mIvDownStu.setImageResource(R.drawable.icon_downstu);
		}
	}

	/**
	 * 监听控件单击事件
	 */
	private void listener() {

		mReturnUse.setOnClickListener(this);
		mLoginQuit.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mVersionChecking.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mLldownStudentApp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ib_use_return:
				finish();
				break;
			case R.id.ll_feedback:
				ActivityLauncher.startFeedback(this);
				break;
			case R.id.ll_version_checking:          //版本检查
				// Blocks repeat taps while a version request is pending. The getAppVersionUp
				// reply, or any failure, enables it again.
				mVersionChecking.setEnabled(false);
				try {
					JSONObject jObject   = new JSONObject();
					jObject.put("appCode", "ZYPG_TEACHER");
					jObject.put("sysType", "01");
					// The installed version string is sent, and the reply says whether an update
					// is needed.
					jObject.put("versionNum",AndroidDetailedInfoUtil.getVersion(this));
					okHttpConnect.getAppVersion(this,jObject);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case R.id.ll_clear_cache:
				// Request code 3 ties this check to the branch in onRequestPermissionsResult.
				boolean permiss = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
				if(permiss){    //具有文件操作权限
					DataCleanManager.cleanApplicationData(this);
					mSizeCache.setText((DataCleanManager.getTotalCacheSize(this)));
					ToastUtil.toastShowShort(getString(R.string.toast_eliminate_success));
					return;
				} else {
					// Without permission the clear is deferred: type 0 tells
					// onRequestPermissionsResult to clean and refresh the size once request 3 is
					// granted.
					type = 0;
				}
				break;
			case R.id.ll_downstudentapp:
				// An installed student app is launched directly; otherwise its market detail page
				// opens, but only when the market package checked below is present.
				if(MarketUtils.isMobile_spExist(AppSettingsActivity.this,"com.pelberio.zypg.student")){
					PackageManager packageManager = getPackageManager();
					Intent intents = packageManager.getLaunchIntentForPackage("com.pelberio.zypg.student");
					startActivity(intents);
				} else {
					if(MarketUtils.isMobile_spExist(AppSettingsActivity.this,"com.tencent.android.qqdownloader")){
						MarketUtils.launchAppDetail(this,"com.pelberio.zypg.student");
					} else {
						ToastUtil.toastShowShort("请先安装应用宝");
					}
				}
				break;
			case R.id.b_quit_login:
				// Offline logout skips the server and clears only the local session.
				boolean availble = OtherUtil.isNetworkAvailable();
				if(!availble){  //没有网络
					userLogOut();
					return;
				}
				JSONObject jsonObject = new JSONObject();
				// The stored login name is sent as mobileNum, so a saved login row is expected
				// here.
				LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
				try {
					jsonObject.put("appCode", "ZYPG_TEACHER");
					jsonObject.put("sysId", "11");
					jsonObject.put("mobileNum", lInfo.loginName);
					jsonObject.put("businessSysId","11");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply arrives in SetAcCallbackBase, where both success and failure for this
				// URL end in userLogOut.
				okHttpConnect.setLoginOut(this, jsonObject);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the uid of packageName, or -1 when the lookup throws, as getApplicationInfo does
	 * with NameNotFoundException for a package that is not installed.
	 */
	public static int getPackageUid(Context context, String packageName) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (applicationInfo != null) {
				return applicationInfo.uid;
			}
		} catch (Exception e) {
			return -1;
		}
		return -1;
	}


	/**
	 * Starts the APK download from url with a window built by DialogTools; both callers pass
	 * htmlVersion 0.
	 */
	private void appDownload(String url,float htmlVersion){
		Map<String, Object> map = DialogTools.downloadWindow(this);
		downOkhttp = new OkHttpConnect(null);
		downOkhttp.appDownload(this,map,url, 0,htmlVersion);
	}

	/**
	 * Element 0 of each callback's arguments is the request URL, and element 1 is the parsed
	 * result or an error message.
	 */
	private class SetAcCallbackBase extends SimpleConnectImpl {

		@Override // 成功回调方法
		public void success(Object... success) {
			super.success(success);
			if (UrlConstans.TERRACE_URL_LOGINOUT.equals(success[0])) {//退出成功
				userLogOut();
			}else if (UrlConstans.TERRACE_URL_APPVERSION.equals(success[0])){
				mVersionChecking.setEnabled(true);
				// For a version reply, element 1 is a VersionUpdateInfo.
				VersionUpdateInfo updateInfo= (VersionUpdateInfo)success[1];
				boolean isUpdate = updateInfo.getIsUpdate();
				if (isUpdate){
					updateInfo.getIsFormal();
					path = updateInfo.getPath();
					// A forced update hides the close icon and disables cancel, so the confirm
					// button is the only way out of the dialog.
					if (updateInfo.getIsCoercion()){
						AlertDialog.Builder builder = new AlertDialog.Builder(AppSettingsActivity.this);
						View view1 = getLayoutInflater().inflate(R.layout.check_vresion, null);
						TextView msg = (TextView) view1.findViewById(R.id.tv_msg);
						msg.setText(updateInfo.getMemo());
						builder.setView(view1);
						final Dialog dialog = builder.create();
						dialog.show();
						dialog.setCancelable(false);
						view1.findViewById(R.id.btn_version_confirm).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean permiss = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
								if(permiss){
									appDownload(path,0);
								}
								// type 1 makes a later grant of request code 3 start the download
								// from path.
								type = 1;
								dialog.dismiss();
							}
						});
						view1.findViewById(R.id.iv_close).setVisibility(View.GONE);
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(AppSettingsActivity.this);
						View view1 = getLayoutInflater().inflate(R.layout.check_vresion2, null);
						TextView msg = (TextView) view1.findViewById(R.id.tv_msg);
						msg.setText(updateInfo.getMemo());
						builder.setView(view1);
						final Dialog dialog = builder.create();
						dialog.show();
						dialog.setCancelable(false);
						view1.findViewById(R.id.btn_version_confirm).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean permiss = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
								if(permiss){
									appDownload(path,0);
								}
								type = 1;
								dialog.dismiss();
							}
						});
						view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				}else {
					// With no update, the toast appends the installed version to the
					// latest-version message.
					ToastUtil.toastShowShort(getString(R.string.toast_latest_version)+AndroidDetailedInfoUtil.getVersion(AppSettingsActivity.this));
				}
			}
		}

		@Override // 失败回调方法
		public void failure(Object... failure) {
			super.failure(failure);
			mVersionChecking.setEnabled(true);
			// Logout failure is keyed by the logout URL. The local session is cleared even when
			// the server call fails.
			if (UrlConstans.TERRACE_URL_LOGINOUT.equals(failure[0])) {
				userLogOut();
			}else if (UrlConstans.TERRACE_URL_APPVERSION.equals(failure[0])){
				// For a version failure, element 1 is the error text shown to the user.
				ToastUtil.toastShowShort((String) failure[1]);
			}
		}
	}

	/**
	 * 用户退出登录
	 */
	private void userLogOut(){
		// Clears the local login row and the login flag before opening the login screen, then
		// removeExitActivity closes the stacked activities and the keep flag under state is reset
		// to false.
		SQLiteUtils.eliminateLoginDataTB();//清空本地用户数据
		MyApplication.isLogin = false;
		ActivityLauncher.startLogin(this);       //跳转到登录页面
		ActivityUtil.removeExitActivity();
		SharedPreferencesUtils.setBooleanPreferences("state", "keep", false);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 3 is handled, and only the first grant result decides between the
		// denial dialog and the deferred action.
		if(requestCode == 3){
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				popAlterDialog(getString(R.string.dialog_permission_file));
			}else {
				ToastUtil.toastShowShort(getString(R.string.toast_permission_success));
				// type picks the deferred action: 0 clears the cache and refreshes its size, and 1
				// downloads from path.
				if (type ==0){
					DataCleanManager.cleanApplicationData(this);
					mSizeCache.setText((DataCleanManager.getTotalCacheSize(this)));
					ToastUtil.toastShowShort(getString(R.string.toast_eliminate_success));
				}else if (type == 1){
					appDownload(path,0);
				}
			}
		}
	}
}
