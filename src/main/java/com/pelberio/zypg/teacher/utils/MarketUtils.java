/*
 * Two static helpers around other apps: one asks the package manager whether a package is
 * installed, the other opens a package's market details page inside one specific market app.
 */
package com.pelberio.zypg.teacher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用市场相关
 */
public class MarketUtils {

    /** 是否安装了某个应用 */
    public static boolean isMobile_spExist(Context context, String pkg) {
        try {
            // The lookup throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means the package exists.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 在应用宝中打开应用详情页 */
    public static void launchAppDetail(Context context, String appPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // Limiting the intent to this package makes startActivity throw ActivityNotFoundException
        // when that app is absent, so isMobile_spExist can be checked first.
        intent.setPackage("com.tencent.android.qqdownloader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
