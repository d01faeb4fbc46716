/*
 * Holder for a book bound to a class, with a course id, a course name and its creator, plus
 * getters and setters. courseId is a String here, while BookListbean stores it as an int.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 班级绑定的书籍(getClassBookList 的 result 项)
 */
public class BookList {
    private String courseId;
    private String courseName;
    private String createPerson;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getCreatePerson() {
        return createPerson;
    }
}
