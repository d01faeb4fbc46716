/*
 * Callback that receives the FlowTagLayout and the list of selected item positions.
 */
package com.pelberio.zypg.teacher.view.flowlayout;

import java.util.List;

/**
 * 描述：标签流式布局选中接口
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
