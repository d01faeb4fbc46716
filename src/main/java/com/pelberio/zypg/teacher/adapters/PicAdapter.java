/*
 * Grid adapter over a list of image address strings. Glide loads each cell's ImageView from the
 * string at that position, and cells are reused when recycled.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.R;

import java.util.ArrayList;

/**
 * 学生作业照片格子
 */
public class PicAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> urls;

    /**
     * Keeps the caller's list itself; getCount reads its size, so the list must not be null.
     */
    public PicAdapter(Context context, ArrayList<String> urls) {
        mContext = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic, parent, false);
        }
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
        // Loading into a reused ImageView lets Glide replace any request still pending on that
        // view.
        Glide.with(mContext).load(urls.get(position)).into(ivPic);
        return convertView;
    }
}
