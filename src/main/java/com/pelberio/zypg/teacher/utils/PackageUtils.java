/*
 * Reads this app's own display label and version code from the package manager, using the
 * application context held in MyApplication.
 */
package com.pelberio.zypg.teacher.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelberio.zypg.teacher.MyApplication;

/**
 * 本应用的名称与版本号
 */
public class PackageUtils {

    public static String getApplicationName() {
        Context context = MyApplication.mAppContext;
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        Context context = MyApplication.mAppContext;
        try {
            // The versionCode field is deprecated, which is why the annotation is present; if the
            // lookup throws, 0 is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
