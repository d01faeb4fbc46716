/*
 * Mutable holder with public fields for the registration, password recovery and login forms. Only
 * userId has a getter; the other fields are read and written directly.
 */
package com.pelberio.zypg.teacher.bean;

/**
 * 注册、找回密码和登录时的用户信息
 */
public class MyUserInfo {
    public String userId;
    public String mobileRealName;//真实姓名
    public String mobileUserName;//用户名
    public String loginName;
    public String phoneNum;//手机号
    public String pass;//密码
    public String vcode;//短信验证码
    public String uuid;//uuid
    public String address;
    public int mobileSex;
    public int picNum;

    public String getUserId() {
        return userId;
    }
}
