/*
 * Holder for one row of student questions. It records the times, the student, the class, the
 * outline item the question concerns and the id of the teacher who replies. Every field is a
 * String, including ids and times, so comparing or sorting them is textual unless the caller
 * parses them first. Each field has a plain getter and setter with no checks, so null values pass
 * through unchanged.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 请教老师的问题(问题表的一行)
 */
public class ProblemList {
    private String problemTime;
    /**
     * Kept as a String, while BookListbean stores classId as an int, so ids must be converted when
     * passed between the two.
     */
    private String classId;
    private String studentId;
    private String studentName;
    private String studentProblemTime;
    private String className;
    private String baseOutlineDetailName;
    private String replyteacherId;
    private String outlineId;
    private String baseOutlineDetailId;

    public void setProblemTime(String problemTime) {
        this.problemTime = problemTime;
    }

    public String getProblemTime() {
        return problemTime;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentProblemTime(String studentProblemTime) {
        this.studentProblemTime = studentProblemTime;
    }

    public String getStudentProblemTime() {
        return studentProblemTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setBaseOutlineDetailName(String baseOutlineDetailName) {
        this.baseOutlineDetailName = baseOutlineDetailName;
    }

    public String getBaseOutlineDetailName() {
        return baseOutlineDetailName;
    }

    public void setReplyteacherId(String replyteacherId) {
        this.replyteacherId = replyteacherId;
    }

    public String getReplyteacherId() {
        return replyteacherId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setBaseOutlineDetailId(String baseOutlineDetailId) {
        this.baseOutlineDetailId = baseOutlineDetailId;
    }

    public String getBaseOutlineDetailId() {
        return baseOutlineDetailId;
    }
}
