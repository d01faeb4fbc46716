/*
 * Splash screen that decides how the app starts. Without a network it waits one second, then
 * either logs in again with the saved credentials or opens the login screen. With a network it
 * first asks for READ_PHONE_STATE on API 23 and up, then sends the version check.
 * GetAppVersionData receives both the version response and the login response and tells them apart
 * by the URL in the first argument. An update dialog needs the storage permissions before
 * appDownload runs, and the path, setFlg and okHttpConnect fields carry state between these
 * asynchronous steps.
 */
package com.pelberio.zypg.teacher.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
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
import com.pelberio.zypg.teacher.utils.AndroidDetailedInfoUtil;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始欢迎页面，主功能为判断是否需要权限管理 与 是否需要更新App
 **/
@TargetApi(Build.VERSION_CODES.M)
public class StartApplicationActivity extends BaseActivity {
	/**
	 * Download URL from the version response, kept so appDownload can run later from the
	 * permission result or from onResume after the settings screen.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startapplication);
		startDetection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 极光推送生命周期
		JPushInterface.onResume(this);

		// setFlg is true only after the storage permission dialog has opened the app settings
		// screen, so this check runs once when the user comes back from there. If any
		// fileOpermArray permission is still denied, the activity finishes; else the update
		// download starts.
		if (setFlg && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setFlg = false;
			// 版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
			List<String> deniedPerms = new ArrayList<String>();
			// The loop records each permission that is still denied and finishes the activity as
			// soon as one is found.
			for (int i = 0; VariableTools.fileOpermArray != null && i < VariableTools.fileOpermArray.length; i++) {
				int result = checkSelfPermission(VariableTools.fileOpermArray[i]);
				if (result != PackageManager.PERMISSION_GRANTED) {
					deniedPerms.add(VariableTools.fileOpermArray[i]);
				}
				if (deniedPerms.size() != 0) {
					finish();
				}
			}
			if (deniedPerms.size() == 0) {
				appDownload(path, 0.0f);
			}
		}

	}

	/**
	 * 开始版本检测
	 */
	private void startDetection() {

		// Without a network the permission request and version check are skipped, and the delayed
		// start runs at once.
		if (!OtherUtil.isNetworkAvailable()) {
			sleepStartApp();

		} else {
			checkPermission();
		}
	}

	/**
	 * 版本【6.0】及以上先申请读取手机状态权限，再进行版本检测
	 */
	@SuppressWarnings("InlinedApi")
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Request code 5 is handled in onRequestPermissionsResult, which runs the version
				// check whether or not the permission is granted.
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 5);

			} else {
				// deviceId is read only once READ_PHONE_STATE is granted, so it goes into the
				// version request only in that case.
				MyApplication.deviceId = AndroidDetailedInfoUtil.getDeviceId();
				appVersionDetection();
			}
		} else {
			appVersionDetection();
		}
	}

	/**
	 * Created by appVersionDetection or lazily by the handler, and reused for the auto-login post,
	 * so both responses reach the same GetAppVersionData callback.
	 */
	private OkHttpConnect okHttpConnect;

	/**
	 * 检测版本信息
	 */
	private void appVersionDetection() {
		try {
			JSONObject jObject = new JSONObject();
			// The request fields are appCode, sysType, the installed version and deviceId, and the
			// reply is matched in GetAppVersionData by TERRACE_URL_APPVERSION.
			jObject.put("appCode", "ZYPG_TEACHER");
			jObject.put("sysType", "01");
			jObject.put("versionNum", AndroidDetailedInfoUtil.getVersion(this));
			jObject.put("deviceId", MyApplication.deviceId);
			Logger.e(AndroidDetailedInfoUtil.getVersion(this) + "");
			okHttpConnect = new OkHttpConnect(this, new GetAppVersionData());
			okHttpConnect.getAppVersion(this, jObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing, so the user cannot leave the splash screen while
		// startup is deciding.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 启动程序
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 111 comes from sleepStartApp. When the "keep" flag is set, the saved
			// username is URL-encoded and the password is sent as stored, and the login result
			// arrives in the URL_LOGIN branch of GetAppVersionData.
			case 111:
				if (SharedPreferencesUtils.getBooleanPreferences("state", "keep")) {
					String phone = SharedPreferencesUtils.getStringPreferences("user", "username");
					String psw = SharedPreferencesUtils.getStringPreferences("user", "password");
					JSONObject jObject = new JSONObject();
					try {
						jObject.put("username", URLEncoder.encode(phone, "utf-8"));
						jObject.put("password", psw);
						jObject.put("appCode", "ZYPG_TEACHER");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					// 无网络时未进行版本检测，连接对象尚未创建
					if (okHttpConnect == null) {
						okHttpConnect = new OkHttpConnect(StartApplicationActivity.this, new GetAppVersionData());
					}
					okHttpConnect.reQuestLoginPost(StartApplicationActivity.this, jObject, false);
				} else {
					// With no saved session, control passes to the login screen and this splash
					// closes.
					ActivityLauncher.startLogin(StartApplicationActivity.this);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 延迟一秒后启动程序
	 */
	public void sleepStartApp() {
		// Posts message 111 to the handler after 1000 ms, and every path that skips or declines an
		// update ends here.
		handler.sendEmptyMessageDelayed(111, 1000);
	}

	/**
	 * The map built by DialogTools.downloadWindow is handed to the download call, and every caller
	 * here passes 0.0f as htmlVersion.
	 */
	private void appDownload(String url, float htmlVersion) {
		// 下载更新包
		Map<String, Object> map = DialogTools.downloadWindow(StartApplicationActivity.this);
		// Uses a connection separate from okHttpConnect and builds it without a result callback.
		downOkHttp = new OkHttpConnect(null);
		downOkHttp.appDownload(this, map, url, 0, htmlVersion);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush
		JPushInterface.onPause(this);
	}

	/**
	 * Nothing in this class assigns type, so it stays 0 and the storage-grant branch always starts
	 * the download.
	 */
	private int type;
	private OkHttpConnect downOkHttp;
	/**
	 * Set only after the settings screen opens successfully, so onResume re-checks permissions
	 * just once on return.
	 */
	private boolean setFlg = false;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 3 is the storage request issued through isPermissionsAllGranted, and only the first
		// result in grantResults is checked.
		if (requestCode == 3) {
			// 存储空间权限
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// A denial shows the dialog that offers the settings screen or closes the
				// activity.
				popAlterDialog(getString(R.string.dialog_permission_file));
			} else {
				ToastUtil.toastShowShort(getString(R.string.toast_permission_success));
				if (type == 0) {
					appDownload(path, 0.0f);
				}
			}
		} else if (requestCode == 5) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				appVersionDetection();
			} else {
				MyApplication.deviceId = AndroidDetailedInfoUtil.getDeviceId();
				appVersionDetection();
			}
		}
	}

	@Override
	public void popAlterDialog(String msgInfo) {
		// Cleared first so that closing the dialog without reaching settings leaves onResume
		// inactive.
		setFlg = false;
		AlertDialog.Builder builder = DialogTools.appleStyleDialog(StartApplicationActivity.this,
				getString(R.string.dialog_permission_warning), msgInfo);
		builder.setPositiveButton(getString(R.string.dialog_permission_setting), new DialogInterface.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					Uri packageURI = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Set after startActivity so that a failed launch shows only the toast and
					// never arms the onResume check.
					setFlg = true;
				} catch (Exception e) {
					ToastUtil.toastShowShort(getString(R.string.dialog_permission_error_skip));
				}
			}
		});

		builder.setNegativeButton(getString(R.string.dialog_permission_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				StartApplicationActivity.this.finish();
			}
		});

		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 28 shows the toast and finishes, whatever resultCode is.
		if (requestCode == 28) {
			ToastUtil.toastShowShort("取消了安装");
			finish();
		}
	}

	/**
	 * 获取最新的App版本信息
	 */
	private class GetAppVersionData extends SimpleConnectImpl {

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] is the request URL and success[1] its parsed payload, either a
			// VersionUpdateInfo or a JSONArray for login.
			if (UrlConstans.TERRACE_URL_APPVERSION.equals(success[0])) {
				// 查看是否需要更新
				VersionUpdateInfo updateInfo = (VersionUpdateInfo) success[1];
				boolean isUpdate = updateInfo.getIsUpdate();
				if (isUpdate) {
					final boolean isFormal = updateInfo.getIsFormal();
					// Stored before the dialog opens because the button listeners and onResume
					// read the field later.
					path = updateInfo.getPath();
					// 是否是正式服
					if (isFormal) {

						// 是否是强制更新
						boolean isCoercion = updateInfo.getIsCoercion();
						// A forced update cannot be dismissed because cancel is hidden and the
						// dialog is not cancelable. Confirming without storage permission only
						// closes the dialog and leaves the download to the permission flow.
						if (isCoercion) {
							AlertDialog.Builder builder = new AlertDialog.Builder(StartApplicationActivity.this);
							LayoutInflater inflater = getLayoutInflater();
							View view1 = inflater.inflate(R.layout.check_vresion, null);
							TextView msg = (TextView) view1.findViewById(R.id.tv_msg);
							String memo = updateInfo.getMemo();
							msg.setText(memo);
							builder.setView(view1);

							builder.setCancelable(false);
							final Dialog dialog = builder.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							view1.findViewById(R.id.btn_version_confirm).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									boolean permiss = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
									if (permiss) {
										appDownload(path, 0.0f);
									}

									dialog.dismiss();
								}
							});
							// 不能取消
							view1.findViewById(R.id.update_cancel).setVisibility(View.GONE);
						}
						// 不是强制更新
						else {
							// An optional update differs from a forced one only by its close icon,
							// which dismisses the dialog and continues startup through
							// sleepStartApp.
							AlertDialog.Builder builder = new AlertDialog.Builder(StartApplicationActivity.this);
							LayoutInflater inflater = getLayoutInflater();
							View view1 = inflater.inflate(R.layout.check_vresion2, null);
							TextView msg = (TextView) view1.findViewById(R.id.tv_msg);
							String memo = updateInfo.getMemo();
							msg.setText(memo);
							builder.setView(view1);
							final Dialog dialog = builder.create();
							dialog.setCancelable(false);
							if (!dialog.isShowing()) {
								dialog.show();
							}
							view1.findViewById(R.id.btn_version_confirm).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									boolean permiss = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
									if (permiss) {
										appDownload(path, 0.0f);
									}
									dialog.dismiss();
								}
							});

							// 关闭后继续启动程序
							view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									sleepStartApp();
								}
							});
						}
					} else {
						// An update on a non-formal server is ignored and startup continues as if
						// there were none.
						sleepStartApp();
					}
				} else {
					sleepStartApp();
				}
			}
			else if (UrlConstans.URL_LOGIN.equals(success[0])) {

					try {
						JSONArray jArray = (JSONArray) success[1];
						LoginInfo lInfo = null;
						Gson gson = new Gson();
						// Each element is parsed in turn, so only the last one is saved, and an
						// empty array leaves lInfo null and skips the database write.
						for (int i = 0; i < jArray.length(); i++) {
							lInfo = gson.fromJson(jArray.getJSONObject(i).toString(), LoginInfo.class);
						}
						if (lInfo != null) {
							SQLiteUtils.eliminateLoginDataTB();
							SQLiteUtils.addLoginDataTB(lInfo.getUserName(), lInfo.getS(), lInfo.getUserId(),lInfo.getLoginName());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				// The login flags are set and the main screen opens even when parsing failed and
				// nothing was stored.
				MyApplication.isLogin = true;
				SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
				MyApplication.regist = true;
				ActivityLauncher.startMain(StartApplicationActivity.this);
				StartApplicationActivity.this.finish();

			}
		}

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			// failure[0] is the version URL for the version check (failure[1] is the message) or the
			// login URL. The login branch opens the login screen in place of this activity.
			if (UrlConstans.TERRACE_URL_APPVERSION.equals(failure[0])) {
				// failure[1] is cast to String and shown before startup continues.
				ToastUtil.toastShowShort((String) failure[1]);
				sleepStartApp();
			} else if (UrlConstans.URL_LOGIN.equals(failure[0])) {
				ToastUtil.toastShowLong("自动登录失败");
				ActivityLauncher.startLogin(StartApplicationActivity.this);
				StartApplicationActivity.this.finish();
			}

		}
	}
}
