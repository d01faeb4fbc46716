/*
 * Serializable page of results holding a list of ClassManagerBean entries and a separate totalRow
 * count; the setters never check the count against the list size.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;
import java.util.List;

public class ClassManagerBeanData implements Serializable {
    private List<ClassManagerBean> result;
    private int totalRow;

    public void setResult(List<ClassManagerBean> result) {
        this.result = result;
    }
    public List<ClassManagerBean> getResult() {
        return result;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }
    public int getTotalRow() {
        return totalRow;
    }





}
