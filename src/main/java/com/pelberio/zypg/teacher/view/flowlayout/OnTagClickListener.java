/*
 * Callback that receives the FlowTagLayout, the clicked item's view and its position.
 */
package com.pelberio.zypg.teacher.view.flowlayout;

import android.view.View;

/**
 * 描述：标签流式布局item点击事件接口
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
