/*
 * Builds a dialog of numeric wheels anchored to the bottom of the screen, starts the wheels at the
 * current date and time, and reports the chosen value through DateChooseInterface when OK is
 * pressed. Each wheel's current item is an index, so values are recovered by offset: the year is
 * START_YEAR plus the index, month and day are the index plus one, and hour and minute equal the
 * index. The day wheel's adapter is rebuilt whenever the year or month wheel changes, so its range
 * follows that month's length. Both Cancel and OK dismiss the dialog, and only OK calls back.
 */
package com.pelberio.zypg.teacher.datepic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.datepic.widget.OnWheelChangedListener;
import com.pelberio.zypg.teacher.datepic.widget.WheelView;
import com.pelberio.zypg.teacher.datepic.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期（时间）选择对话框：年、月、日滚轮，可选时、分滚轮。
 * 点“确定”回调 "yyyy-MM-dd"，显示时间时为 "yyyy-MM-dd HH:mm"。
 */
public class DateChooseWheelViewDialog implements View.OnClickListener {
    /**
     * The current year must lie in this range, because its wheel index is the year minus
     * START_YEAR.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final DateChooseInterface mDateChooseInterface;
    private final Dialog mDialog;
    private final TextView mTitle;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView mHour;
    private final WheelView mMinute;
    /**
     * Also decides whether the string passed to the callback includes the time part.
     */
    private boolean mTimePickerGone;

    public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
        mDateChooseInterface = dateChooseInterface;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_choose, null);
        mTitle = (TextView) view.findViewById(R.id.tv_date_title);
        mYear = (WheelView) view.findViewById(R.id.wv_date_year);
        mMonth = (WheelView) view.findViewById(R.id.wv_date_month);
        mDay = (WheelView) view.findViewById(R.id.wv_date_day);
        mHour = (WheelView) view.findViewById(R.id.wv_date_hour);
        mMinute = (WheelView) view.findViewById(R.id.wv_date_minute);
        view.findViewById(R.id.tv_date_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_date_ok).setOnClickListener(this);

        // 默认选中当前时间
        Calendar now = Calendar.getInstance();
        mYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
        mYear.setCurrentItem(now.get(Calendar.YEAR) - START_YEAR);
        mMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
        mMonth.setCyclic(true);
        // Calendar.MONTH is zero-based, so it is already the index into the 1 to 12 wheel: March
        // is 2, which shows as 03.
        mMonth.setCurrentItem(now.get(Calendar.MONTH));
        mDay.setCyclic(true);
        // The day adapter must exist before its item is set, so updateDays runs first, using the
        // year and month just selected.
        updateDays();
        // The index is the day minus one: the 15th is index 14.
        mDay.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        mHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d时"));
        mHour.setCyclic(true);
        mHour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        mMinute.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
        mMinute.setCyclic(true);
        mMinute.setCurrentItem(now.get(Calendar.MINUTE));

        // 年、月变化时重新计算当月天数
        OnWheelChangedListener daysListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The listeners are added after the start positions are set, so the setup above triggers
        // no rebuilds.
        mYear.addChangingListener(daysListener);
        mMonth.addChangingListener(daysListener);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set below affect
        // getActualMaximum.
        c.clear();
        // For example, year index 124 and month index 1 give February 2024, for which
        // getActualMaximum returns 29.
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        // Only the range changes here; the selected day index is not adjusted.
        mDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
    }

    /** true 时隐藏时、分滚轮，只选日期 */
    public void setTimePickerGone(boolean gone) {
        // The wheels are hidden but keep their positions; only this flag stops their values from
        // being reported.
        mTimePickerGone = gone;
        mHour.setVisibility(gone ? View.GONE : View.VISIBLE);
        mMinute.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setDateDialogTitle(String title) {
        mTitle.setText(title);
    }

    public void showDateChooseDialog() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_date_ok) {
            // Locale.CHINA keeps the digits ASCII whatever the device locale is. For example, year
            // index 124, month index 0 and day index 4 give "2024-01-05".
            String time = String.format(Locale.CHINA, "%d-%02d-%02d", START_YEAR + mYear.getCurrentItem(),
                    mMonth.getCurrentItem() + 1, mDay.getCurrentItem() + 1);
            if (!mTimePickerGone) {
                // Appends the raw hour and minute indexes, so 9 and 5 give " 09:05".
                time += String.format(Locale.CHINA, " %02d:%02d", mHour.getCurrentItem(), mMinute.getCurrentItem());
            }
            // The second argument is always false from this dialog.
            mDateChooseInterface.getDateTime(time, false);
        }
        // Runs for both buttons, so Cancel only closes the dialog, without a callback.
        mDialog.dismiss();
    }

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }
}
