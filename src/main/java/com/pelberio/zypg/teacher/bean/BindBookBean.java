package com.pelberio.zypg.teacher.bean;

/**
 * 可绑定书籍的班级
 */
public class BindBookBean {
    private String gradeId;
    private String gradeName;
    private String classId;
    private String className;

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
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
