/*
 * Shows toasts from anywhere through the shared MyApplication.mAppContext, so callers need no
 * Activity of their own.
 */
package com.pelberio.zypg.teacher.utils;

import android.widget.Toast;

import com.pelberio.zypg.teacher.MyApplication;

public class ToastUtil {
    /**
     * The duration goes to Toast unchanged, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void toastShowCustom(String msg, int duration){
        Toast.makeText(MyApplication.mAppContext,msg,duration).show();
    }
    public static void toastShowLong(String msg){
        Toast.makeText(MyApplication.mAppContext,msg,Toast.LENGTH_LONG).show();
    }
    public static void toastShowShort(String msg){
        Toast.makeText(MyApplication.mAppContext,msg,Toast.LENGTH_SHORT).show();
    }
}
