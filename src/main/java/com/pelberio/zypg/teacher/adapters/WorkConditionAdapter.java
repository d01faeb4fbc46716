/*
 * Feeds at most five homework entries into a list, filling each row with the homework name, grade
 * and class, cutoff time, correct rate, and a round progress bar of submitted students over total
 * students. Rows are reused through a ViewHolder kept as the view's tag. Tapping a row stores the
 * homework id, class id and correct-rate number in shared preferences under
 * VariableTools.HTML_VALUE. It then opens a web view titled with the homework name.
 */
package com.pelberio.zypg.teacher.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.HomeWorkList;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.view.RoundProgressBar;

import java.util.List;

public class WorkConditionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference rather than copied, and read on every adapter call, so changes to the
     * caller's list show up in later rows.
     */
    private List<HomeWorkList> hList;


    public WorkConditionAdapter(Context context, List<HomeWorkList> hlist) {

        mContext = context;
        hList = hlist;
    }

    @Override
    public int getCount() {
        // Caps the row count at five: a list of 8 gives 5, a list of 3 gives 3, and an empty list
        // gives 0.
        return hList.size() < 5 ? hList.size() : 5;
    }

    @Override
    public Object getItem(int position) {
        // Positions come from the list view below getCount, so only the first five entries are
        // ever reached.
        return hList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A fresh holder is built on every call, but it is replaced by the tagged one when a row
        // view is reused.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated with no parent, so the item layout's root layout parameters are not
            // applied; the lint warning for this is suppressed above.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_workcondition, null);
            holder.arrangedate = (TextView) convertView
                    .findViewById(R.id.tv_arrangedate);
            holder.gradeclass = (TextView) convertView
                    .findViewById(R.id.tv_gradeclass);
            holder.abortdate = (TextView) convertView
                    .findViewById(R.id.tv_abortdate);
            holder.correctprobability = (TextView) convertView
                    .findViewById(R.id.tv_correctprobability);
            holder.mProgressbarShow = (RoundProgressBar) convertView
                    .findViewById(R.id.v_progressbar_show);

            // The tag keeps the looked-up views, so reused rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.arrangedate.setText(hList.get(position).getHomeworkName());
        // Grade and class names are joined with no separator between them.
        holder.gradeclass.setText(hList.get(position).getGradeName() + hList.get(position).getClassName());

        // Keeps the first 16 characters of the cutoff string; a string shorter than 16 throws
        // StringIndexOutOfBoundsException.
        holder.abortdate.setText(hList.get(position).getCutoffTime().substring(0,16));
        holder.correctprobability.setText(hList.get(position).getQuesCorrectRate());

        // Total students becomes the bar's maximum and submitted students its progress, so 40 and
        // 31 show 31 of 40.
        int max = hList.get(position).getStudentCounts();
        int progress = hList.get(position).getSubmitCounts();


        // Text size is chosen by digit counts: with max 45 and progress 3, "45" has two digits, so
        // the outer else sets the size from activity_workcondition_two.
        if (String.valueOf(max).length() <= 1 && String.valueOf(progress).length() <= 1) {
            if (String.valueOf(max).length() <= 2 && String.valueOf(progress).length() <= 2) {
                if (String.valueOf(max).length() > 3 || String.valueOf(progress).length() > 3) {
                    holder.mProgressbarShow.setTextSize(sp2px(mContext, mContext.getResources().getDimension(R.dimen.activity_workcondition_four)));
                    holder.mProgressbarShow.setTextSize(sp2px(mContext, mContext.getResources().getDimension(R.dimen.activity_workcondition_four)));
                }
            } else {
                holder.mProgressbarShow.setTextSize(sp2px(mContext, mContext.getResources().getDimension(R.dimen.activity_workcondition_three)));
                holder.mProgressbarShow.setTextSize(mContext.getResources().getDimension(R.dimen.activity_workcondition_three));
            }
        } else {
            holder.mProgressbarShow.setTextSize(sp2px(mContext, mContext.getResources().getDimension(R.dimen.activity_workcondition_two)));
            holder.mProgressbarShow.setTextSize(mContext.getResources().getDimension(R.dimen.activity_workcondition_two));
        }
        holder.mProgressbarShow.setMax(max);
        holder.mProgressbarShow.setProgress(progress);


        // A new listener is attached on every bind, so a reused row acts on its current position
        // rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ids are turned into strings with String.valueOf because the preferences helper
                // stores strings.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE,
                        "selCheckHomeworkId", String.valueOf(hList.get(position).getHomeworkId()));

                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE,
                        "selCheckClassId", String.valueOf(hList.get(position).getClassId()));

                String quesCorrectRate = hList.get(position).getQuesCorrectRate();

                // Drops everything from the last '%' onward, so "85%" gives "85"; a rate with no
                // '%' makes lastIndexOf return -1, and substring then throws.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE,
                        "selAverageRightRate", quesCorrectRate.substring(0, quesCorrectRate.lastIndexOf("%")));

                // All three preference writes come before this call, so their values are already
                // stored when the web view is started.
                ActivityLauncher.startContextWebView(WorkConditionAdapter.this.mContext,
                        hList.get(position).getHomeworkName(), "checkOperation",
                        false, 0, null);


            }
        });


        return convertView;
    }

    /**
     * Inner class holding the five row views, which are found once per inflated row.
     */
    private class ViewHolder {
        TextView arrangedate;
        TextView gradeclass;
        TextView abortdate;
        TextView correctprobability;
        RoundProgressBar mProgressbarShow;
    }

    /**
     * Converts sp to pixels using the display's scaledDensity and rounds by adding 0.5 before the
     * int cast: 13 sp at scale 1.5 gives 19.5 + 0.5 = 20.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
