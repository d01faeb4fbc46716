/*
 * Serializable holder for a class with grade id, grade name, class id and class name, all Strings,
 * so it can be passed in Intent extras. BindBookBean and UnusedClassListBean extend it without
 * adding fields.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

/**
 * 已使用该书的班级(usedClassList 项)
 */
public class UsedClassListBean implements Serializable {
    private String gradeId;
    private String gradeName;
    private String classId;
    private String className;

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
