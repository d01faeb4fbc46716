/*
 * Queries the device's external image store and groups the rows into ImageBucket lists by album
 * display name, keeping the result in a lazily created singleton. init must be called with a
 * Context before the first getImagesBucketList, since the query uses the ContentResolver it
 * stores. Rows are read newest-modified first and buckets keep the order in which their first
 * image appears, so the album holding the most recent image comes first.
 */
package com.pelberio.zypg.teacher.imagutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统图库，按相册（bucket）分组
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver cr;
    private List<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * @param refresh 为true时重新查询，否则用上次的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // The built list is reused across calls until a refresh is asked for.
        if (refresh || bucketList == null) {
            buildImagesBucketList();
        }
        return bucketList;
    }

    private void buildImagesBucketList() {
        // Insertion order is kept, so bucket order follows the date-sorted cursor.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // If the query returns null, the result becomes an empty list rather than null.
        if (cur != null) {
            while (cur.moveToNext()) {
                String bucketName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Images whose album display names are equal land in one bucket, even when they
                // come from different folders.
                ImageBucket bucket = buckets.get(bucketName);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(bucketName, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                item.imagePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                bucket.imageList.add(item);
                // Kept equal to the size of imageList.
                bucket.count++;
            }
            cur.close();
        }
        bucketList = new ArrayList<>(buckets.values());
    }
}
