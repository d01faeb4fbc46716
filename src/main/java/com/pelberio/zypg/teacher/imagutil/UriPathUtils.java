/*
 * Wraps a filesystem path in a file-scheme Uri; the Context argument is not used.
 */
package com.pelberio.zypg.teacher.imagutil;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 文件路径转Uri（未声明FileProvider，用file://）
 */
public class UriPathUtils {

    public static Uri getUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
}
