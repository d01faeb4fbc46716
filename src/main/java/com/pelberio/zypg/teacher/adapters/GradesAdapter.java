/*
 * Adapter for a class picker. Each row shows the grade name joined directly to the class name. The
 * row whose joined text equals currentTitle is drawn in the red app colour, and all others in dark
 * grey.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.ClassManagerBean;

import java.util.List;

/**
 * 班级选择框：年级+班级，当前班级高亮
 */
public class GradesAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassManagerBean> cList;
    /**
     * Compared with the joined grade and class text; a null title matches no row.
     */
    private String currentTitle;

    public GradesAdapter(Context context, List<ClassManagerBean> list, String currentTitle) {
        mContext = context;
        cList = list;
        this.currentTitle = currentTitle;
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public Object getItem(int position) {
        return cList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grades, parent, false);
        }
        TextView tvGrade = (TextView) convertView.findViewById(R.id.tv_grade_name);
        // Plain concatenation with no separator: grade "Grade 7" and class "Class 2" give "Grade
        // 7Class 2". currentTitle must be built the same way to match.
        String name = cList.get(position).getGradeName() + cList.get(position).getClassName();
        tvGrade.setText(name);
        if (name.equals(currentTitle)) {
            tvGrade.setTextColor(mContext.getResources().getColor(R.color.app_color_reds));
        } else {
            // Set explicitly so that a recycled row that was highlighted loses the red; 0xFF333333
            // is an opaque dark grey.
            tvGrade.setTextColor(0xFF333333);
        }
        return convertView;
    }
}
