/*
 * Plain holder pairing a course and an outline detail, each as an id string and a name string,
 * with two lists of class beans split into used and unused. The getters return the stored lists
 * directly, so a caller that edits a returned list changes this object's state.
 */
package com.pelberio.zypg.teacher.bean;

public class CapClassAndBookInfo {


    private String courseId;
    private String courseName;
    private String outlineDetailId;
    private String outlineDetailName;
    /**
     * Both lists use the fully qualified ArrayList type and stay null until their setters run.
     */
    private java.util.ArrayList<UsedClassListBean> usedClassListBeen;
    private java.util.ArrayList<UnusedClassListBean> unusedClassListBeen;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getOutlineDetailId() {
        return outlineDetailId;
    }

    public void setOutlineDetailId(String outlineDetailId) {
        this.outlineDetailId = outlineDetailId;
    }

    public String getOutlineDetailName() {
        return outlineDetailName;
    }

    public void setOutlineDetailName(String outlineDetailName) {
        this.outlineDetailName = outlineDetailName;
    }

    public java.util.ArrayList<UsedClassListBean> getUsedClassListBeen() {
        return usedClassListBeen;
    }

    public void setUsedClassListBeen(java.util.ArrayList<UsedClassListBean> usedClassListBeen) {
        this.usedClassListBeen = usedClassListBeen;
    }

    public java.util.ArrayList<UnusedClassListBean> getUnusedClassListBeen() {
        return unusedClassListBeen;
    }

    public void setUnusedClassListBeen(java.util.ArrayList<UnusedClassListBean> unusedClassListBeen) {
        this.unusedClassListBeen = unusedClassListBeen;
    }

}
