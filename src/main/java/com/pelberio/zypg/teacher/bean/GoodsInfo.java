/*
 * Serializable goods record made of public fields: mostly strings, including money, counts and
 * statuses kept as text, plus two boolean flags and an int read status.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goodsName;

	public String money;

	public String freeStatus;

	public String flowStatus;

	public String codeName;

	public String codeNumber;

	public String courseCode;

	public String codeVer;

	public String courseName;

	public String currentCount;

	public String totalCount;

	public String courseId;

	public String memo;

	public String goodsId;

	public String titleImg;

	public boolean buy;

	public boolean iSgoods;

	public int readStatus;

}
