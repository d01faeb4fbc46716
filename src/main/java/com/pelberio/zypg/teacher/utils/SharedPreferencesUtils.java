/*
 * Thin static wrappers over private SharedPreferences files named by the caller, opened through
 * the application context on every call. Writes use apply, so the in-memory values change at once
 * and reach disk asynchronously. Reads fall back to "" or false unless a default is passed.
 */
package com.pelberio.zypg.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelberio.zypg.teacher.MyApplication;

/**
 * SharedPreferences读写，fileName为文件名
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(String fileName) {
        // MODE_PRIVATE restricts the file to this app.
        return MyApplication.mAppContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** 取字符串，没有时返回"" */
    public static String getStringPreferences(String fileName, String key) {
        return getPreferences(fileName).getString(key, "");
    }

    public static void setStringPreferences(String fileName, String key, String value) {
        getPreferences(fileName).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreferences(String fileName, String key) {
        // A missing key reads as false; use the overload below when absence should mean true.
        return getPreferences(fileName).getBoolean(key, false);
    }

    public static boolean getBooleanPreferences(String fileName, String key, boolean defValue) {
        return getPreferences(fileName).getBoolean(key, defValue);
    }

    public static void setBooleanPreferences(String fileName, String key, boolean value) {
        getPreferences(fileName).edit().putBoolean(key, value).apply();
    }

    public static void setFloatPreferences(String fileName, String key, float value) {
        getPreferences(fileName).edit().putFloat(key, value).apply();
    }

    /** 清空整个文件 */
    public static void clearPreferences(String fileName) {
        // Removes every key in the named file, not only the keys written through this class.
        getPreferences(fileName).edit().clear().apply();
    }
}
