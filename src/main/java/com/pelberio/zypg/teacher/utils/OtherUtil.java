/*
 * Small checks used across the app: a blank-string test, a connectivity test through the
 * application context, and a pattern for 11-digit numbers that start with 1.
 */
package com.pelberio.zypg.teacher.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelberio.zypg.teacher.MyApplication;

import java.util.regex.Pattern;

/**
 * 常用判断
 */
public class OtherUtil {

    /** null、空串或只有空白时为true（"null"不算空） */
    public static boolean isVacancy(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 是否有可用网络 */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.mAppContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected network gives true; a network that is still connecting gives false.
        return info != null && info.isConnected();
    }

    /** 是否为1开头的11位手机号 */
    public static boolean is11Phone(String phone) {
        // Pattern.matches requires the whole string to match, so "10000000000" passes but a
        // leading space or a country prefix fails, and a null phone throws.
        return Pattern.matches("[1]\\d{10}", phone);
    }
}
