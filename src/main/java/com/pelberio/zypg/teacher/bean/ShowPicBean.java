/*
 * Wrapper whose list field, named string, has the same ArrayList<String> type that PicAdapter
 * takes.
 */
package com.pelberio.zypg.teacher.bean;

import java.util.ArrayList;

/**
 * getStudentPic 的返回，string 为学生作业照片地址列表
 */
public class ShowPicBean {
    private ArrayList<String> string;

    public ArrayList<String> getString() {
        return string;
    }
}
