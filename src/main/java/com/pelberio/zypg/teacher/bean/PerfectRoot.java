/*
 * Wrapper whose data list holds the same item type that AddClassGvAdapter displays.
 */
package com.pelberio.zypg.teacher.bean;

import java.util.List;

/**
 * getSubjectList 的返回
 */
public class PerfectRoot {
    private List<PerfectData> data;

    public List<PerfectData> getData() {
        return data;
    }
}
