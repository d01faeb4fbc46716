/*
 * Backs a grid of grade and class choices built from a list of BindBookBean, with one row marked
 * as selected. The caller sets the selected index through setSelectedPosition. getView compares
 * each position against it and paints only that row with the blue background and topbar_3 text.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.BindBookBean;

import java.util.ArrayList;

public class BindBookAdapter extends BaseAdapter {

    private ArrayList<BindBookBean>bindBookBeenList;
    private Context context;
    /**
     * Defaults to 0, so the first item appears selected until the caller changes it.
     */
    private int selectedPosition=0;


    public BindBookAdapter(Context context,ArrayList<BindBookBean> bindBookBeenList){
        this.context = context;
        this.bindBookBeenList = bindBookBeenList;
    }
    /**
     * Only stores the index and redraws nothing, so the new highlight shows once the list asks for
     * its views again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;

    }



    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly, so changes made to that list show up
        // on the next refresh.
        return bindBookBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        return bindBookBeenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // a fresh row is inflated every time, recycled views are not reused
        if (true) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_bindbook,null);
            holder.tv_gradle = (TextView) convertView.findViewById(R.id.tv_gradle);
            holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
            holder.ll_bind = (LinearLayout) convertView.findViewById(R.id.ll_bind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Non-selected rows get no explicit reset. They keep the defaults of the freshly inflated
        // layout, which holds because every row is inflated anew above.
        if (selectedPosition == position) {
            holder.ll_bind.setBackgroundResource(R.drawable.per_sub_blue_bg);
            holder.tv_gradle.setTextColor(context.getResources().getColor(R.color.topbar_3));
            holder.tv_class.setTextColor(context.getResources().getColor(R.color.topbar_3));

        }

        holder.tv_gradle.setText(bindBookBeenList.get(position).getGradeName());
        holder.tv_class.setText(bindBookBeenList.get(position).getClassName());



        return convertView;
    }



    class ViewHolder {
        private TextView tv_gradle,tv_class;
        private LinearLayout ll_bind;
    }
}
