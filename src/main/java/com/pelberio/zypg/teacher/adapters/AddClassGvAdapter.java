/*
 * BaseAdapter for a grid of PerfectData items in which each cell shows the item's code name. It
 * reads the list it was given directly, so later changes to that list appear after
 * notifyDataSetChanged.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.PerfectData;

import java.util.List;

/**
 * 完善资料页的科目格子；选中样式由PerfectActivity设置
 */
public class AddClassGvAdapter extends BaseAdapter {

    private List<PerfectData> mList;
    private Context mContext;

    /**
     * The list must not be null, because getCount reads its size.
     */
    public AddClassGvAdapter(List<PerfectData> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered. The text is set on every call, so a
        // reused cell never shows an old name.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addclass_gv, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_classname);
        tvName.setText(mList.get(position).getCodeName());
        return convertView;
    }
}
