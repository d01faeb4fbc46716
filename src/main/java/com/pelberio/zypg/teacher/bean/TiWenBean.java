/*
 * Holds a response made of a message, a code and a success flag, all kept as strings, plus a list
 * of DataBean rows. Each row carries one student question (text, picture, audio and its length,
 * time, course and outline detail ids) and the teacher's reply fields. Every member is a plain
 * field with a getter and setter, and nothing is validated or converted, so a value comes back
 * exactly as it was set.
 */
package com.pelberio.zypg.teacher.bean;

import java.util.List;

public class TiWenBean {

	private String message;

	private String code;

	/**
	 * Kept as a String, so a success check compares text rather than testing a boolean.
	 */
	private String success;

	/**
	 * Null until setData is called, so code that iterates the list must first check for null.
	 */
	private List<DataBean> data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// DataBean does not override toString, so each list element prints in the default Object
		// form (class name and hash code) rather than showing its fields.
		return "TiWenBean [message=" + message + ", code=" + code + ", success=" + success + ", data=" + data + "]";
	}

	/**
	 * Static nested class, so rows can be built without an enclosing TiWenBean instance.
	 */
	public static class DataBean {

		private String studentContentPic;

		/**
		 * Fields typed Object accept a value of any type, so callers must check or cast the
		 * runtime type before use; the String-typed fields need no cast.
		 */
		private Object teacherReplyAudioLen;

		private Object goodsId;

		private String studentContentAudio;

		private String teacherReplyPic;

		private String studentContent;

		private String teacherReplyTime;

		/**
		 * The student audio length is a String while teacherReplyAudioLen is an Object, so
		 * comparing or adding the two lengths needs a conversion on each side first.
		 */
		private String studentContentAudioLen;

		private String baseOutLineDetailId;

		private String courseId;

		private Object teacherName;

		private String userId;

		private String studentName;

		private String studentProblemTime;

		private String teacherReplyAudio;

		/**
		 * Unlike studentContent, the reply text is typed Object, so it can't be treated as a
		 * String without a cast.
		 */
		private Object teacherReplyContent;

		private Object teacherId;

		private Object goodsName;

		public String getStudentContentPic() {
			return studentContentPic;
		}

		public void setStudentContentPic(String studentContentPic) {
			this.studentContentPic = studentContentPic;
		}

		public Object getTeacherReplyAudioLen() {
			return teacherReplyAudioLen;
		}

		public void setTeacherReplyAudioLen(Object teacherReplyAudioLen) {
			this.teacherReplyAudioLen = teacherReplyAudioLen;
		}

		public Object getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(Object goodsId) {
			this.goodsId = goodsId;
		}

		public String getStudentContentAudio() {
			return studentContentAudio;
		}

		public void setStudentContentAudio(String studentContentAudio) {
			this.studentContentAudio = studentContentAudio;
		}

		public String getTeacherReplyPic() {
			return teacherReplyPic;
		}

		public void setTeacherReplyPic(String teacherReplyPic) {
			this.teacherReplyPic = teacherReplyPic;
		}

		public String getStudentContent() {
			return studentContent;
		}

		public void setStudentContent(String studentContent) {
			this.studentContent = studentContent;
		}

		public String getTeacherReplyTime() {
			return teacherReplyTime;
		}

		public void setTeacherReplyTime(String teacherReplyTime) {
			this.teacherReplyTime = teacherReplyTime;
		}

		public String getStudentContentAudioLen() {
			return studentContentAudioLen;
		}

		public void setStudentContentAudioLen(String studentContentAudioLen) {
			this.studentContentAudioLen = studentContentAudioLen;
		}

		public String getBaseOutLineDetailId() {
			return baseOutLineDetailId;
		}

		public void setBaseOutLineDetailId(String baseOutLineDetailId) {
			this.baseOutLineDetailId = baseOutLineDetailId;
		}

		public String getCourseId() {
			return courseId;
		}

		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}

		public Object getTeacherName() {
			return teacherName;
		}

		public void setTeacherName(Object teacherName) {
			this.teacherName = teacherName;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getStudentName() {
			return studentName;
		}

		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}

		public String getStudentProblemTime() {
			return studentProblemTime;
		}

		public void setStudentProblemTime(String studentProblemTime) {
			this.studentProblemTime = studentProblemTime;
		}

		public String getTeacherReplyAudio() {
			return teacherReplyAudio;
		}

		public void setTeacherReplyAudio(String teacherReplyAudio) {
			this.teacherReplyAudio = teacherReplyAudio;
		}

		public Object getTeacherReplyContent() {
			return teacherReplyContent;
		}

		public void setTeacherReplyContent(Object teacherReplyContent) {
			this.teacherReplyContent = teacherReplyContent;
		}

		public Object getTeacherId() {
			return teacherId;
		}

		public void setTeacherId(Object teacherId) {
			this.teacherId = teacherId;
		}

		public Object getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(Object goodsName) {
			this.goodsName = goodsName;
		}

	}
}
