/*
 * Base activity that keeps ActivityUtil's list of open activities in step with the lifecycle,
 * checks and requests runtime permissions, and holds the JsCallback objects a web page passes to
 * native code. onCreate registers the activity and onDestroy removes it, so the list tracks live
 * instances. A refresh callback set before another page opens runs once in the next onRestart and
 * is then dropped. The native-self and pull callbacks are marked permanent when set. The
 * permission helpers return true when nothing is missing. Otherwise they start a request whose
 * result comes later through the platform's permission-result callback with the given code.
 */
package com.pelberio.zypg.teacher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.webwiew.JsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类：权限检查、权限提示框和网页回调
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.M)
public class BaseActivity extends Activity {
    /**
     * Runs at most once per setting, because onRestart clears it right after applying it.
     */
    private JsCallback refreshCallback;//打开新页面返回后刷新
    private JsCallback nativeSelfCallback;//原生主动通知网页
    private JsCallback callback;//上拉下拉
    private JsCallback customCallback;//自定义原生方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addOpenActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeOpenActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //从打开的页面返回时通知网页刷新
        if (refreshCallback != null) {
            try {
                // A failing callback is only logged, so the restart itself carries on.
                refreshCallback.apply();
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
            // Cleared whether or not apply succeeded, so later restarts do nothing until a new
            // callback is set.
            refreshCallback = null;
        }
    }

    /**
     * On API 23 and above, a permission that is not granted starts a request with permissionCode
     * and returns false, so the caller must wait for the result before going on. Below API 23
     * permissions are granted at install and the method returns true.
     */
    protected boolean isPermissionGranted(String currentPermission, int permissionCode) {
        //检验是否获取权限
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = checkSelfPermission(currentPermission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{currentPermission}, permissionCode);
                permission = false;
            }
        }
        return permission;
    }

    /**
     * Requests only the missing permissions, all in one call. For example, {CAMERA, WRITE, READ}
     * with only CAMERA granted requests WRITE and READ and returns false. A null or empty array
     * returns true without any request.
     */
    public boolean isPermissionsAllGranted(String[] permissionArray, int permissionCode) {
        //检验是否获取权限(所有)
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            // The null test in the loop condition makes a null array behave like an empty one.
            for (int i = 0; permissionArray != null && i < permissionArray.length; i++) {
                int hasPermission = checkSelfPermission(permissionArray[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionArray[i]);
                }
            }
            int size = permissionList.size();
            if (size != 0) {
                requestPermissions(permissionList.toArray(new String[size]), permissionCode);
                permission = false;
            }
        }
        return permission;
    }

    /**
     * Returns false without starting a permission request when the camera probe below fails, so
     * the caller has to react, for example with popAlterDialog.
     */
    public boolean isMeiZuPermissionsAllGranted(String[] permissionArray, int permissionCode) {
        boolean permission = isPermissionsAllGranted(permissionArray, permissionCode);
        //魅族手机检查相机权限总是返回已授权，试着打开一次相机
        if (permission && "meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Camera camera = Camera.open();
                // Released at once so that the probe does not keep the camera held.
                camera.release();
            } catch (Exception e) {
                // Any exception from opening or releasing counts as not granted.
                permission = false;
            }
        }
        return permission;
    }

    /**
     * 权限被拒绝的提示对话框
     */
    public void popAlterDialog(String msgInfo) {
        AlertDialog.Builder builder = DialogTools.appleStyleDialog(this, getString(R.string.dialog_permission_warning), msgInfo);
        builder.setPositiveButton(getString(R.string.dialog_permission_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The package: URI opens the system settings on this app's details page, where
                    // the user can grant permissions by hand.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // If starting the settings screen throws, a short toast is shown instead.
                    ToastUtil.toastShowShort(getString(R.string.dialog_permission_error_skip));
                }
            }
        });
        // A null listener makes the negative button only dismiss the dialog.
        builder.setNegativeButton(getString(R.string.dialog_permission_cancel), null);
        builder.show();
    }

    public void setRefreshCallback(JsCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public JsCallback getNativeSelfCallback() {
        return nativeSelfCallback;
    }

    public void setNativeSelfCallback(JsCallback nativeSelfCallback) {
        //注册的回调会多次调用，网页端不删除
        nativeSelfCallback.setPermanent(true);
        this.nativeSelfCallback = nativeSelfCallback;
    }

    public void setCallback(JsCallback callback) {
        // Same rule as setNativeSelfCallback: it is marked permanent, so it must not be null.
        callback.setPermanent(true);
        this.callback = callback;
    }

    public JsCallback getCustomCallback() {
        return customCallback;
    }

    public void setCustomCallback(JsCallback customCallback) {
        // Stored as given and not marked permanent, unlike the two setters above.
        this.customCallback = customCallback;
    }
}
