/*
 * Holds app-wide constants: storage keys, code-query fragments, payment types, file paths, and
 * integer codes for network, version, download, upload and refresh steps. Each final primitive or
 * String set from literals is a compile-time constant, so its value is inlined into callers.
 * savePath and saveFileName are instead computed when the class is first loaded.
 */
package com.pelberio.zypg.teacher.utils;

import android.os.Environment;
import android.support.annotation.ColorInt;

/**
 * 这里配置整套APP中用的常量
 */
public class VariableConstants {
    public static final String GUIDE_TABLE = "guide_table";
    public static final String GUIDE_KEY = "guide_key";
    public static final String APP_LOCAL_CONFIG = "local_config";

    public static final String UN_REG_USER_SESSION = "guest_session";
    public static final String UN_REG_USER_ID = "visitor_userId";
    public static final String UN_REG_USER_PW = "visitor_password";
    public static final String UN_REG_USER_UUID = "visitor_uuid";

    public static final String D_CODE_EXPRESSION = "e.htm?m=";

    /**
     * This has the same text as D_CODE_EXPRESSION, so both match the same input.
     */
    public static final String PO_CODE_EXPRESSION = "e.htm?m=";
    public static final String CODE_C_GOODS = "c=";
    public static final String CODE_M_GOODS = "m=";

    @ColorInt
    public static int color_re = 0xFF81CDA1;

    public static final String ROOT_DERECTORY = "xsb";
    public static final String FILE_SAVE_DIRECTORY = "xsb/data";
    /**
     * This is built from ROOT_DERECTORY and gives "xsb/Image", while FILE_SAVE_DIRECTORY spells
     * out its root as a literal instead.
     */
    public static final String IMAGE_ACHE_DIRECTORY = ROOT_DERECTORY + "/Image";

    public static final String IMAGE_CACHE = "/data/data/cn.jinglun.xs.user4store/images/";

    /**
     * The three payment methods are told apart by the distinct values 0, 1 and 2.
     */
    public static final int PAY_BY_ALIPAY = 0;
    public static final int PAY_BY_WEIXIN = 1;

    public static final int PAY_BY_GOLD_COIN = 2;
    public static final String SESSION = "session";

    public static final String BOOK_EMS = "book_ems";
    public static final String COMMON_EMS = "common_ems";

    public static final String USER_EMS = "user_ems";
    public static final String OFF_LINE_USERID = "off_line_id";
    public static final String USER_AUTO_LOGIN = "auto_login";

    public static final String SELECT_FLAG_KEY = "select_flag";

    public static final boolean APP_WEBVIEW_DEBUG = true;


    /**
     * The values 1 and 2 are also used by CHECK_NETWORK and CHECK_VERSION.
     */
    public static final int SCREN_CHANGE = 1;
    public static final int BACKDATA = 2;
    public static final String USER_VERSION = "user_version";

    public static final String NETWORK_GET_PARAMS_MOBILETYPE = "01";  /**移动设备类别 01 android*/


    public static final int TIMEOUT = 10 * 1000;// 超时

    //检查网络
    public static final int CHECK_NETWORK = 0x1;
    //检查版本
    public static final int CHECK_VERSION = 0x2;

    //开始下载
    public static final int START_DOWNLOAD = 0x3;
    //正在下载
    public static final int DOWNLOADING = 0x4;
    //下载完成
    public static final int DOWNLOADED = 0x5;
    //下载失败 IO错误
    public static final int DOWNLOAD_ERROR = 0x6;
    //连接错误
    public static final int CONNECT_ERROR = 0x7;
    //取消下载
    public static final int CANCEL_DOWNLOAD = 0x8;

    // 更新提示信息
    public static final int UPDATE_TIP  = 0x9;

    /**
     * The storage path is read from Environment once, at class loading. With storage at /sdcard
     * this gives "/sdcard/updateAPK/", and saveFileName becomes "/sdcard/updateAPK/xsb.apk".
     */
    public static final String savePath  = Environment.getExternalStorageDirectory().getPath()+"/updateAPK/";
    public static final String saveFileName = savePath + "xsb.apk";

    // 上传中
    public static final int UPLOADVIDEO_PROGRESS =0X3;
    // 上传完成
    public static final int UPLOADVIDEO_SUCCESS=0x4;
    // 上传失败
    public static final int UPLOADVIDEO_FAILURE =0x5;
    // 上传取消
    public static final int UPLOADVIDEO_CANCEL=0x6;

    /**
     * The upload codes above reuse 0x3 to 0x6 from the download codes, and these refresh codes
     * reuse 0x7 to 0x9, so a value alone does not tell which group it came from.
     */
    public static final int MESSAGE_UPCOMPLETEREFRESH = 0x7;
    public static final int MESSAGE_DOWNCOMPLETEREFRESH = 0x8;
    public static final int MESSAGE_CHECK = 0x9;
    public static final int MESSAGE_CLEAR = 10;
}
