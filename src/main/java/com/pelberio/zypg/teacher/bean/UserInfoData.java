/*
 * Wrapper around a list of UserInfo entries; the list stays null if it is never filled.
 */
package com.pelberio.zypg.teacher.bean;

import java.util.List;

/**
 * getUserInfo 的返回
 */
public class UserInfoData {
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }
}
