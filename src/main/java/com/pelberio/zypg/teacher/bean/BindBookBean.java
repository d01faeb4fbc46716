package com.pelberio.zypg.teacher.bean;

/**
 * 可选的班级(绑定书籍、检查作业的班级网格项)，与 usedClassList 项同形
 */
public class BindBookBean extends UsedClassListBean {
}
