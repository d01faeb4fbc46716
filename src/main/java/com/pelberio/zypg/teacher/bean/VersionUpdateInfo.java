/*
 * Carries the details of an available update: message text, package path, size, version number and
 * three flags for forced, formal and whether to update. It has only getters and setters, and each
 * value is stored as given, so the flags stay false until they are set.
 */
package com.pelberio.zypg.teacher.bean;

public class VersionUpdateInfo {
	// 文本消息
	private String memo;
	// apk路经
	private String path;
	// 是否强制更新
	private boolean isCoercion;
	// 是否是正式版本
	private boolean isFormal;
	// apk大小
	private int size;
	// 是否更新
	private boolean isUpdate;
	// 版本号
	private String versionNum;

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The boolean accessors are named getIs and setIs, so code that looks up isCoercion-style
	 * accessor names will not find these.
	 */
	public void setIsCoercion(boolean coercion) {
		this.isCoercion = coercion;
	}

	public boolean getIsCoercion() {
		return isCoercion;
	}

	public void setIsFormal(boolean formal) {
		this.isFormal = formal;
	}

	public boolean getIsFormal() {
		return isFormal;
	}

	/**
	 * Held in an int, so the size can't go above Integer.MAX_VALUE.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public boolean getIsUpdate() {
		return isUpdate;
	}
}
