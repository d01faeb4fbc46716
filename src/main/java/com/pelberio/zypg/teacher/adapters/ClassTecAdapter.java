/*
 * Shows a grid of teachers; each cell holds the teacher's name and the first character of the
 * subject name.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.TeacList;

import java.util.List;

public class ClassTecAdapter  extends BaseAdapter {
    private Context context;


    private List<TeacList> teacLists;
    //选中项
    private int index = 0;

    public ClassTecAdapter(Context context,List<TeacList> teacLists) {
        this.context = context;
        this.teacLists = teacLists;
    }

    public int getCount() {

        // Reads the list passed to the constructor directly, so it must not be null.
        return teacLists.size();
    }

    public Object getItem(int position) {
        return teacLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setindex(int index) {
        this.index = index;
    }

    class ViewHolder {
        TextView item_name,text;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on every call; only the row view is reused through convertView.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_itme, null);
            viewHolder = new ViewHolder();
            viewHolder.item_name = (TextView) convertView
                    .findViewById(R.id.item_name);
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_name.setText(teacLists.get(position).getTeacherName());
        // substring(0,1) needs a non-null subject name of at least one character, otherwise it
        // throws. For example, "Math" shows "M".
        viewHolder.text.setText(teacLists.get(position).getSubjectName().substring(0,1));


        return convertView;
    }
}
