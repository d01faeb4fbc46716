/*
 * Sizes a ListView to the sum of its rows so it can sit inside a ScrollView without scrolling on
 * its own. Both public entry points share one measuring routine and differ only in the width spec
 * given to each row.
 */
package com.pelberio.zypg.teacher.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView中的ListView：按全部行的高度设置ListView高度
 */
public class ScrollViewListViewUtil {

    public static void setListViewHeight(ListView listView) {
        // An unspecified width lets each row take its natural width, so text that would wrap is
        // measured as a single line.
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /** 班级列表：行内文字可能换行，按列表（未布局时按屏幕）宽度测量各行 */
    public static void setListViewHeightClass(ListView listView) {
        // Before the list is laid out, getWidth() is 0, so the display width is used as the wrap
        // limit instead.
        int width = listView.getWidth() > 0 ? listView.getWidth()
                : listView.getResources().getDisplayMetrics().widthPixels;
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST));
    }

    private static void setHeight(ListView listView, int widthSpec) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is created fresh from the adapter with no recycled view, measured, and
            // then discarded.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50px with a 2px divider give 150 + 2*2 = 154,
        // and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
