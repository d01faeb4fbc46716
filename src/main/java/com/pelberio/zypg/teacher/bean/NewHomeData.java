/*
 * Home payload with student and class counts, header picture, user name and user id, and two
 * lists: classes as ClassListBean and books as BookListbean. Unlike HomeData, it does not
 * implement Serializable and carries no school or area fields.
 */
package com.pelberio.zypg.teacher.bean;

import java.util.List;

public class NewHomeData {
    private int studentCounts;
    private String headerPic;
    private int classCounts;
    private String userName;
    private String userId;


    /**
     * The list setters store the given list itself, so later changes made by the caller show
     * through the getters; both lists start null.
     */
    private List<ClassListBean> classList;


    private List<BookListbean> bookList;


    public void setStudentCounts(int studentCounts) {
        this.studentCounts = studentCounts;
    }
    public int getStudentCounts() {
        return studentCounts;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }
    public String getHeaderPic() {
        return headerPic;
    }

    public void setClassCounts(int classCounts) {
        this.classCounts = classCounts;
    }
    public int getClassCounts() {
        return classCounts;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }

    public void setClassList(List<ClassListBean> classList) {
        this.classList = classList;
    }
    public List<ClassListBean> getClassList() {
        return classList;
    }

    public void setBookList(List<BookListbean> bookList) {
        this.bookList = bookList;
    }
    public List<BookListbean> getBookList() {
        return bookList;
    }

}
