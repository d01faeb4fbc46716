/*
 * Serializable record for one class: a numeric id, class number and student count, plus name,
 * grade code and grade name strings, each reached through a setter and getter pair. NewHomeData
 * holds lists of these.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class ClassListBean implements Serializable{


    /**
     * Int fields default to 0 and string fields to null until their setters run.
     */
    private int classId;
    private int classNo;
    private int studentCnt;
    private String className;
    private String gradeCode;
    private String gradeName;

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
    public String getGradeName() {
        return gradeName;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
    public int getClassId() {
        return classId;
    }



    public void setClassNo(int classNo) {
        this.classNo = classNo;
    }
    public int getClassNo() {
        return classNo;
    }

    public void setStudentCnt(int studentCnt) {
        this.studentCnt = studentCnt;
    }
    public int getStudentCnt() {
        return studentCnt;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    public String getClassName() {
        return className;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }
    public String getGradeCode() {
        return gradeCode;
    }

}
