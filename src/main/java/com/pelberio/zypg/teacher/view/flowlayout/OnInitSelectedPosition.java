package com.pelberio.zypg.teacher.view.flowlayout;

/**
 * 描述：获取初始化时需要选中的标签
 */
public interface OnInitSelectedPosition {
    /**
     * 获取初始化时选中的position
     * @return 选中与否
     */
    boolean isSelectedPosition(int position);
}
