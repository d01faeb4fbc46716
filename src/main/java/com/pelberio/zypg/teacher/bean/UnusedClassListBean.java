package com.pelberio.zypg.teacher.bean;

/**
 * 未使用该书的班级(unusedClassList 项)，与 usedClassList 项同形
 */
public class UnusedClassListBean extends UsedClassListBean {
}
