/*
 * Starts the system camera, gallery picker and crop screens for a result, using request codes 1, 2
 * and 3 so the calling activity's onActivityResult can tell them apart. The camera writes to a
 * timestamped file under VariableTools.IMAGE_DCIM whose name stays in the static imageName for the
 * result handler to find. The crop writes to a Uri given by the caller, for which getPath provides
 * a fixed path in the external cache.
 */
package com.pelberio.zypg.teacher.imagutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelberio.zypg.teacher.VariableTools;

import java.io.File;

/**
 * 拍照、相册选图、裁剪
 */
public class PhotoUtil {
    /** 拍照保存的文件名，位于 VariableTools.IMAGE_DCIM */
    public static String imageName;

    /** 拍照，请求码1 */
    public static void photograph(Activity activity) {
        // Each call replaces the name, so only the latest capture can be found.
        imageName = System.currentTimeMillis() + ".jpg";
        // Creates the folder before the camera writes to it; the result of mkdirs is not checked.
        new File(VariableTools.IMAGE_DCIM).mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriPathUtils.getUri(activity, VariableTools.IMAGE_DCIM + imageName));
        activity.startActivityForResult(intent, 1);
    }

    /** 从相册选图，请求码2 */
    public static void selectPictureFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }

    /** 裁剪结果的保存路径；没有外部存储时返回"" */
    public static String getPath(Context context) {
        // Without mounted external storage there is no external cache to write the crop to.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return "";
        }
        // The same file name is used every time, so each crop replaces the previous one.
        return new File(dir, "crop_image.jpg").getAbsolutePath();
    }

    /** 裁剪图片，结果写入out，请求码3 */
    public static void startPhotoZoom(Activity activity, Uri uri, int outputX, int outputY, Uri out) {
        // Cropping is done by whichever activity answers this action; equal aspectX and aspectY
        // ask for a square result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The cropped image is written to the out Uri instead of being returned inside the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, 3);
    }
}
