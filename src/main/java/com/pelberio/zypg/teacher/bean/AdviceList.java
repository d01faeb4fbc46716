package com.pelberio.zypg.teacher.bean;

/**
 * 反馈列表的一项(getAdviceListT 的 data 项)；handleResult 为空表示未回复
 */
public class AdviceList extends AdviceDetail {
    private String adviceId;

    public String getAdviceId() {
        return adviceId;
    }
}
