/*
 * Adapter for the feedback list. Each row shows an AdviceList's content and creation time, plus a
 * replied or not-replied label chosen from its handleResult. Each row's text views are cached in a
 * ViewHolder kept in the view's tag, so recycled rows skip findViewById.
 */
package com.pelberio.zypg.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.AdviceList;
import com.pelberio.zypg.teacher.utils.OtherUtil;

import java.util.List;

/**
 * 反馈列表：内容、提交时间、是否已回复
 */
public class FeedbackListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AdviceList> fList;

    public FeedbackListAdapter(Context context, List<AdviceList> list) {
        mContext = context;
        fList = list;
    }

    @Override
    public int getCount() {
        return fList.size();
    }

    @Override
    public Object getItem(int position) {
        return fList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the three text views of one row; it is created once per inflated view and attached
     * with setTag.
     */
    private class ViewHolder {
        private TextView mContent, mTime, mState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedbacklist, parent, false);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_feedback_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_feedback_time);
            holder.mState = (TextView) convertView.findViewById(R.id.tv_feedback_state);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the ViewHolder that was attached when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        AdviceList advice = fList.get(position);
        holder.mContent.setText(advice.getAdviceContent());
        holder.mTime.setText(advice.getCreateTime());
        // 有处理结果即为已回复
        if (OtherUtil.isVacancy(advice.getHandleResult())) {
            holder.mState.setText("未回复");
            holder.mState.setTextColor(mContext.getResources().getColor(R.color.app_a1a1a1));
        } else {
            holder.mState.setText("已回复");
            holder.mState.setTextColor(mContext.getResources().getColor(R.color.app_color_30adfc));
        }
        return convertView;
    }
}
