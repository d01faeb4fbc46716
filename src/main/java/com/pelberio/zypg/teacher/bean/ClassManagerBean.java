package com.pelberio.zypg.teacher.bean;

/**
 * 班级管理中的班级，与 ClassListBean 相同
 */
public class ClassManagerBean extends ClassListBean {
}
