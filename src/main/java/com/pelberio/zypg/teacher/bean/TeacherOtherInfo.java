/*
 * Serializable trio of teacher counts for classes, students and problems, each a public int with a
 * getter and setter.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class TeacherOtherInfo implements Serializable {

	/**
	 * A fixed serialVersionUID; the three counts default to 0 and accept any int, since nothing
	 * checks their range.
	 */
	private static final long serialVersionUID = -3660939022808271784L;

	public int classCounts;
	public int studentCounts;
	public int problemCounts;

	public int getClassCounts() {
		return classCounts;
	}

	public void setClassCounts(int classCounts) {
		this.classCounts = classCounts;
	}

	public int getStudentCounts() {
		return studentCounts;
	}

	public void setStudentCounts(int studentCounts) {
		this.studentCounts = studentCounts;
	}

	public int getProblemCounts() {
		return problemCounts;
	}

	public void setProblemCounts(int problemCounts) {
		this.problemCounts = problemCounts;
	}

}
