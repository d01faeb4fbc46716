/*
 * Shrinks a local image for upload in two stages and writes it as a JPEG into the app cache
 * directory. A bounds-only decode reads the size, a power-of-two sample size reduces it during
 * decoding, and an exact scale then brings the long side to at most 800 pixels.
 */
package com.pelberio.zypg.teacher.imagutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelberio.zypg.teacher.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class BitmapUtils {
    private static final int MAX_SIDE = 800;

    /**
     * 按比例缩小到长边不超过800像素，存为JPEG（质量80）
     * @return 压缩后文件的路径；图片无法解码或写入失败时返回""
     */
    public static String compressImageUpload(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // The size stays 0 or negative when the file cannot be decoded.
        if (side <= 0) {
            return "";
        }
        int sampleSize = 1;
        // Doubles while half the side is still at least 800; for example 4000px gives 2, then 4,
        // then stops because 500 is under 800, decoding at about 1000px.
        while (side / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return "";
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // Scales both sides by the same ratio, for example 1000x750 to 800x600; Math.max keeps
            // a very thin image at least one pixel wide.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / longSide),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / longSide), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // The timestamp gives each call its own file name.
        File out = new File(MyApplication.mAppContext.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The bitmap is recycled on success and on failure, after compress has written it.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
