/*
 * Lists homework books, each row showing grade and class name as one label with the course name
 * beneath. With flag set, the adapter reports three rows whatever the list size; otherwise it
 * reports the list size.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.BookListbean;

import java.util.List;

public class PgzyAdapter extends BaseAdapter {

    private Context mContext;
    private List<BookListbean> hList;
    /**
     * When true, the count is fixed at 3, so hList must hold at least three entries or getView
     * fails on hList.get.
     */
    boolean flag;

    public PgzyAdapter(Context context, List<BookListbean> lists, boolean flag) {
        mContext = context;
        hList = lists;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        if (flag){
            return 3;
        }else
            return hList.size();

    }

    @Override
    public Object getItem(int position) {
        return hList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {

        private TextView mCoursename,mTvgc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated only when convertView is null. Otherwise the holder stored in the tag
        // is reused, so every text field is set again below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pgzy,null);
            holder.mTvgc = (TextView) convertView.findViewById(R.id.tv_gd_class);//年级班级
            holder.mCoursename = (TextView) convertView.findViewById(R.id.tv_cause_name);//课程名称

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        BookListbean bookListbean = hList.get(position);

        // Names are joined without a separator: "Grade 3" and "Class 2" become "Grade 3Class 2".
        holder.mTvgc.setText(bookListbean.getGradeName()+bookListbean.getClassName());
        holder.mCoursename.setText(bookListbean.getCourseName());



        return convertView;
    }
}
