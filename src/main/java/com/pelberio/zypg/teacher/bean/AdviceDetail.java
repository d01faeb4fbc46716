/*
 * Holder for one feedback entry with only getters. AdviceList extends it, and FeedbackListAdapter
 * shows a vacant handleResult as not yet replied.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 反馈详情(getAdviceDetailT 的 data 项)
 */
public class AdviceDetail {
    private String adviceContent;
    private String createTime;
    private String handleResult;
    private String handleTime;

    public String getAdviceContent() {
        return adviceContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public String getHandleTime() {
        return handleTime;
    }
}
