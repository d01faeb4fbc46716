/*
 * Static helpers that start OkGo requests with a string-keyed parameter map and let an
 * OkJsonExtension or FileCallback receive the outcome asynchronously. post, get and postFile log
 * the URL with only the parameter names, and postFile turns headerPic entries into file uploads.
 */
package com.pelberio.zypg.teacher.okhttpclient;

import android.content.Context;

import com.pelberio.zypg.teacher.utils.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;

/**
 * 封装的网络请求,操作只需要传URL,请求参数和实现请求成功,请求失败的接口CallBack就可以了
 */
public class OkHttpUtils {
    /**
     * post请求
     */
    public static void post(Context context, String url, Map<String, String> params, OkJsonExtension okJsonExtension) {
        // Tagging with the context groups the request under that tag in OkGo; execute returns at
        // once and results arrive later through the callback.
        OkGo.post(url).tag(context).params(params, false).execute(okJsonExtension);
        // 只记录参数名，避免密码等敏感值进入日志
        Logger.w("get请求参数--->\n"+url+"&"+(params == null ? null : params.keySet()));
    }

    /**
     * get请求
     *
     */
    public static void get(Context context, String url, Map<String, String> params, OkJsonExtension okJsonExtension) {
        OkGo.get(url).params(params, false).execute(okJsonExtension);
        Logger.w("get请求参数--->\n"+url+"&"+params.keySet().toString());
    }

    /**
     * 提交文件的请求
     */
    public static void postFile(Context context, String url, Map<String, String> params, OkJsonExtension okJsonExtension) {
        PostRequest request = OkGo.post(url);
        // Any key containing headerPic, such as headerPic1, is sent under the exact name
        // headerPic; a non-empty value is read as a local file path and uploaded as that file,
        // while an empty value goes as a plain string.
        for (String key : params.keySet()) {
            if (key.contains("headerPic")) {
                if (!StringUtils.isEmpty(params.get(key))) {
                    request.params("headerPic", new File(params.get(key)));
                } else {
                    request.params("headerPic", params.get(key));
                }

            } else {
                request.params(key, params.get(key));
            }
        }
        Logger.w("post请求参数--->\n"+url+"&"+params.keySet().toString());
        request.tag(context).execute(okJsonExtension);
    }

    /**
     * 下载文件
     *
     * @param url     文件的路径
     */
    public static void downFile(Context context, String url, FileCallback fileCallBack) {
        OkGo.get(url).execute(fileCallBack);
    }
}
