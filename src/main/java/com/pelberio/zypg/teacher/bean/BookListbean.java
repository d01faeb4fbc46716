/*
 * Serializable holder for one book entry with grade, class and course fields, so it can be put
 * into an Intent or a Bundle. classId and courseId are ints, so an unset value reads as 0 rather
 * than null.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

/**
 * 首页书籍列表的一项(getHomeInfo 的 bookList 项)
 */
public class BookListbean implements Serializable {
    private String gradeName;
    private String gradeCode;
    private String className;
    /**
     * An int here, while UsedClassListBean and ProblemList keep classId as a String, so values
     * must be converted when moved between them.
     */
    private int classId;
    private int courseId;
    private String courseName;

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }
}
