// Stand-in for Logger (com.orhanobut.logger.Logger): formatted messages and pretty JSON to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {
    private static final String TAG = "Logger";
    private static final int JSON_INDENT = 2;

    private Logger() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    /** 缩进后输出 json；不是 json 时报错 */
    public static void json(String json) {
        try {
            // A null string throws here. orhanobut Logger instead logs "Empty/Null json content"
            // for a null or empty string, and frames its output under its own default tag.
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                Log.d(TAG, new JSONArray(trimmed).toString(JSON_INDENT));
            } else {
                Log.d(TAG, new JSONObject(trimmed).toString(JSON_INDENT));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid Json: " + json);
        }
    }

    /** message 是格式串，有参数时才格式化 */
    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
