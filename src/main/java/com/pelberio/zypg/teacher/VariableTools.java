/*
 * Holds app-wide constants: preference file names, folder paths under external storage, database
 * table names, permission arrays for the BaseActivity checks, and the shared time state for a
 * double-press back exit. APP_DIR is computed once, from the external storage root, when the class
 * loads.
 */
package com.pelberio.zypg.teacher;

import android.Manifest;
import android.os.Environment;

/**
 * 全局常量
 */
public class VariableTools {
    //与网页交换数据的SharedPreferences文件名
    public static final String HTML_VALUE = "html_value";
    //网页包版本的SharedPreferences文件名
    public static final String HTML_FILE = "html_file";

    //本地文件目录
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zypgteacher/";
    /**
     * Each folder path ends with a slash, so a file name can be appended directly.
     */
    public static final String HTML_PATH = APP_DIR + "html/";
    public static final String APP_APK = APP_DIR + "apk/";
    public static final String WORD_PDF = APP_DIR + "pdf/";
    public static final String IMAGE_DCIM = APP_DIR + "DCIM/";

    //数据库表名
    public static final String TEACSCINFO = "teacScInfo";
    public static final String TEACHEROTHERINFO = "teacherOtherInfo";
    public static final String HOMEWORKLIST = "homeWorkList";
    public static final String PROBLEMLIST = "problemList";
    public static final String LOGININFO = "loginInfo";

    //存储权限
    public static final String[] fileOpermArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    //相机与存储权限
    public static final String[] photOpermArray = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    //上次按返回键的时间
    public static long TOUCHTIME = 0;
    //两次返回键的间隔(毫秒)
    public static final long WAITTIME = 2000;
}
