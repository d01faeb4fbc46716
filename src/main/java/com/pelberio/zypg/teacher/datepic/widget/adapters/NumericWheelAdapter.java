/*
 * Supplies the integers from min to max inclusive as formatted strings to the wheel, with index 0
 * holding min.
 */
package com.pelberio.zypg.teacher.datepic.widget.adapters;

import com.pelberio.zypg.teacher.datepic.widget.WheelAdapter;

import java.util.Locale;

/**
 * 数字范围的滚轮适配器，第 index 项的值是 min + index，按 format 显示（如 "%02d月"）。
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int mMin;
    private final int mMax;
    private final String mFormat;

    public NumericWheelAdapter(int min, int max, String format) {
        mMin = min;
        mMax = max;
        mFormat = format;
    }

    @Override
    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    @Override
    public String getItem(int index) {
        // Locale.CHINA fixes how digits are formatted; for example min 1, format "%02d" and index
        // 8 give "09".
        return String.format(Locale.CHINA, mFormat, mMin + index);
    }

    @Override
    public int getMaximumLength() {
        // Uses the last value's text as the width estimate; for example min 1, max 12, format
        // "%02d" gives length 2.
        return getItem(getItemsCount() - 1).length();
    }
}
