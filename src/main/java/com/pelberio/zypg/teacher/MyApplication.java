/*
 * Application subclass that stores the application context in a static field and, once per process
 * before any activity starts, opens the local database and initialises OkGo for network requests.
 * The other static fields are flags and strings that every screen can read or change.
 */
package com.pelberio.zypg.teacher;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;

/**
 * 应用入口，保存全局状态
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Context mAppContext;
    public static boolean isLogin;//是否已登录
    public static boolean isRefresh;
    public static String session;
    public static String deviceId;//设备号
    public static boolean regist;//注册或首次进入主页
    public static boolean isOnesturt;
    public static boolean isJiancha;//检查作业
    public static boolean isWebCap;//从网页打开扫描
    public static boolean isquesss;
    public static boolean isClassList;
    public static String popup_text = "";//推送弹窗内容
    public static String message;
    public static String message_tiwen;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        //打开数据库并建表
        SQLiteUtils.getInstance();
        //网络请求
        OkGo.init(this);
    }
}
