/*
 * Holder for login data with a user name, a user id, a login name and a field named S. loginName
 * is public and also has accessors, so it can be read or written either way.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 登录信息(login 的 data 项，也存于登录表)
 */
public class LoginInfo {
    private String userName;
    private String S;
    private String userId;
    public String loginName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setS(String S) {
        this.S = S;
    }

    public String getS() {
        return S;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }
}
