/*
 * Holder for the teacher's profile data. Only birthday and sex have setters, so they are the only
 * fields that can be changed through methods; the rest are read through getters. subjectId is
 * public and also has a getter.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 老师个人信息(getUserInfo 的 data 项)；sex 为 "0" 男 "1" 女，birthday 为 yyyy-MM-dd
 */
public class UserInfo {
    private String headerPic;
    private String nickName;
    private String name;
    private String birthday;
    private String sex;
    private String telNo;
    private String email;
    public String subjectId;
    private String subjectName;

    public String getHeaderPic() {
        return headerPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public String getTelNo() {
        return telNo;
    }

    public String getEmail() {
        return email;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
