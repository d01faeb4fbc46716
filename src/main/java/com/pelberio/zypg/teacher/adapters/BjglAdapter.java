/*
 * Shows class rows, each with grade and class name, class number and student count, plus one of
 * three icons chosen by row position. With flag set, the adapter reports three rows whatever the
 * list size; otherwise it reports the list size. sethList swaps in a new list and triggers a
 * redraw.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.ClassListBean;

import java.util.List;

public class BjglAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClassListBean> hList;
    /**
     * When true, the grid shows exactly three rows. The list must then hold at least three
     * entries, because getView reads hList.get(position) for positions 0 to 2.
     */
    boolean flag;


    public BjglAdapter(Context context, List<ClassListBean> lists, boolean flag) {
        mContext = context;
        hList = lists;
        this.flag = flag;

    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the view rebuilds with the new
     * count and contents.
     */
    public void sethList(List<ClassListBean> hList) {
        this.hList = hList;
        notifyDataSetChanged();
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

        private TextView mGdclass, mSdnum, mClassID;
        private ImageView bjgl_icon;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_bjgl, null);
            holder.mGdclass = (TextView) convertView.findViewById(R.id.tv_gd_class);//年级班级
            holder.mClassID = (TextView) convertView.findViewById(R.id.tv_class_num);//班级编号
            holder.mSdnum = (TextView) convertView.findViewById(R.id.tv_stu_num);//学生人数
            holder.bjgl_icon = (ImageView) convertView.findViewById(R.id.bjgl_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icons cycle every three rows. For example, position 4 gives 4 % 3 = 1, so the row gets
        // bj_icon2.
        switch (position % 3) {
            case 0:

                holder.bjgl_icon.setImageResource(R.drawable.bj_icon1);
                break;
            case 1:

                holder.bjgl_icon.setImageResource(R.drawable.bj_icon2);
                break;
            case 2:

                holder.bjgl_icon.setImageResource(R.drawable.bj_icon3);
                break;
            default:
                break;

        }

        ClassListBean classListBean = hList.get(position);

        // Grade and class names are joined with no separator.
        holder.mGdclass.setText(classListBean.getGradeName() + classListBean.getClassName());
        // Appending "" turns the value into text whatever its type. setText then never receives an
        // int, which it would treat as a string resource id.
        holder.mClassID.setText(classListBean.getClassNo() + "");
        holder.mSdnum.setText(classListBean.getStudentCnt() + "");


        return convertView;
    }
}
