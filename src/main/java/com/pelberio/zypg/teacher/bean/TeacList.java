/*
 * Holder for one teacher of a class, with subject and teacher ids and names. The ids have setters
 * only, while the names have setters and getters, so only the names can be read back from outside.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 班级老师(getClassTeacherList 的 result 项)
 */
public class TeacList {
    private String subjectId;
    private String subjectName;
    private String teacherId;
    private String teacherName;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
