/*
 * Serializable homework summary exposed both as public fields and through getters and setters, so
 * direct field writes bypass the setters. WorkConditionAdapter reads it for each row and, on a
 * tap, stores its homework id, class id and correct rate.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class HomeWorkList implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized objects readable as long as this
     * value stays the same.
     */
    private static final long serialVersionUID = 1727066111205637200L;


    public int homeworkId;
    /**
     * WorkConditionAdapter shows only the first 16 characters of this value, so it must be at
     * least that long.
     */
    public String cutoffTime;
    /**
     * The class id is a String while the homework id is an int; the adapter turns both into
     * strings with String.valueOf before storing them.
     */
    public String classId;
    public String className;
    public String homeworkName;
    public String gradeName;
    public String studentSubmitInfo;
    /**
     * Shown as is, then cut at its last '%' when a row is tapped, so "85%" is stored as "85"; a
     * value without '%' makes that step throw.
     */
    public String quesCorrectRate;
    public int teacherId;
    /**
     * The student count and submit count become the maximum and progress of the adapter's round
     * progress bar.
     */
    public int studentCounts;
    public int submitCounts;





    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getStudentSubmitInfo() {
        return studentSubmitInfo;
    }

    public void setStudentSubmitInfo(String studentSubmitInfo) {
        this.studentSubmitInfo = studentSubmitInfo;
    }

    public String getQuesCorrectRate() {
        return quesCorrectRate;
    }

    public void setQuesCorrectRate(String quesCorrectRate) {
        this.quesCorrectRate = quesCorrectRate;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getCutoffTime() {
        return cutoffTime;
    }

    public void setCutoffTime(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getStudentCounts() {
        return studentCounts;
    }

    public void setStudentCounts(int studentCounts) {
        this.studentCounts = studentCounts;
    }

    public int getSubmitCounts() {
        return submitCounts;
    }

    public void setSubmitCounts(int submitCounts) {
        this.submitCounts = submitCounts;
    }

}
