/*
 * Adapter for an album grid. Each cell shows an ImageBucket's name, its count field, and the first
 * image in its list loaded through Glide.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.imagutil.ImageBucket;

import java.util.List;

/**
 * 相册列表格子：第一张图、相册名、图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageBucket> dataList;

    public ImageBucketAdapter(Context context, List<ImageBucket> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_bucket_image);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_bucket_name);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_bucket_count);
        ImageBucket bucket = dataList.get(position);
        tvName.setText(bucket.bucketName);
        // String.valueOf is needed because an int passed straight to setText is read as a string
        // resource id.
        tvCount.setText(String.valueOf(bucket.count));
        // Buckets with a null or empty image list get no cover.
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            Glide.with(mContext).load(bucket.imageList.get(0).imagePath).into(ivImage);
        } else {
            // Clearing the drawable stops a recycled cell from showing the previous bucket's
            // cover.
            ivImage.setImageDrawable(null);
        }
        return convertView;
    }
}
