/*
 * Keeps a local SQLite copy of a teacher's profile and school details, a row of counts, the
 * homework list, the problem list and the login record, one table for each kind. getInstance must
 * run first: it opens the helper's readable and writable databases into static fields and creates
 * all five tables if they are missing. Every other static method uses those fields and throws
 * NullPointerException if called before it. Each table is filled by an add method, read back whole
 * by a gain method and emptied by an eliminate method. The add methods only append, so refilling a
 * table without an eliminate call first leaves duplicate rows.
 */
package com.pelberio.zypg.teacher.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.bean.HomeData;
import com.pelberio.zypg.teacher.bean.HomeWorkList;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.ProblemList;
import com.pelberio.zypg.teacher.bean.TeacherOtherInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLiteUtils {

	/**
	 * Set only during the first getInstance call and then shared by every static method.
	 */
	private static MyDateBasrHelp manager;
	private static SQLiteDatabase readableDatabase;
	private static SQLiteDatabase writableDatabase;
	/**
	 * getInstance treats any non-null value here as already initialised, so the database fields
	 * are set up only while this is null.
	 */
	public static SQLiteUtils sqlite;

	/**
	 * On the first call it creates the helper, both database handles and the five tables; later
	 * calls return the same instance without touching the database.
	 */
	public static SQLiteUtils getInstance() {
		if (sqlite == null) {
			sqlite = new SQLiteUtils();
			manager = new MyDateBasrHelp(MyApplication.mAppContext);
			readableDatabase = manager.getReadableDatabase();
			writableDatabase = manager.getWritableDatabase();
			// Each create statement uses if not exists, so running these on an existing database
			// leaves its tables and rows intact.
			createTeacScInfoTB();
			createTeacherOtherInfoTB();
			createHomeWorkListTB();
			createProblemListTB();
			createLoginDataTB();
		}
		return sqlite;
	}

	/**
	 * 创建个人以及学校信息表
	 */
	public static void createTeacScInfoTB() {
		StringBuffer sb = new StringBuffer();
		// The count columns are VARCHAR here but are read back with getInt, and SQLite converts
		// numeric text such as "12" to 12.
		sb.append("create table if not exists " + VariableTools.TEACSCINFO + "(uid integer primary key autoincrement,")
				.append("schoolId  VARCHAR,").append("headerPic VARCHAR,").append("schoolName VARCHAR,")
				.append("areaDescProvince VARCHAR,").append("areaDescCityName VARCHAR,")
				.append("areaDescCountyName VARCHAR,").append("studentCounts VARCHAR,").append("classCounts VARCHAR,")
				.append("userName VARCHAR)");
		writableDatabase.execSQL(sb.toString());
	}

	/**
	 * 老师其他信息表
	 */
	public static void createTeacherOtherInfoTB() {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists " + VariableTools.TEACHEROTHERINFO
				+ "(uid integer primary key autoincrement,").append("classCounts INT,").append("studentCounts INT,")
				.append("problemCounts INT)");
		writableDatabase.execSQL(sb.toString());
	}

	/**
	 * 老师作业列表表
	 */
	public static void createHomeWorkListTB() {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists " + VariableTools.HOMEWORKLIST + "(uid integer primary key autoincrement,")
				.append("studentSubmitInfo VARCHAR,").append("quesCorrectRate VARCHAR,").append("homeworkId INT,")
				.append("cutoffTime VARCHAR,").append("classId VARCHAR,").append("className VARCHAR,")
				.append("homeworkName VARCHAR,").append("teacherId INT,").append("studentCounts INT,")
				.append("submitCounts INT)");
		writableDatabase.execSQL(sb.toString());
	}

	/**
	 * 老师问题列表表
	 */
	public static void createProblemListTB() {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists " + VariableTools.PROBLEMLIST + "(uid integer primary key autoincrement,")
				.append("problemTime VARCHAR,").append("classId VARCHAR,").append("studentId VARCHAR,")
				.append("studentName VARCHAR,").append("studentProblemTime VARCHAR,").append("className VARCHAR,")
				.append("baseOutlineDetailName VARCHAR,").append("replyteacherId VARCHAR,").append("outlineId VARCHAR,")
				.append("baseOutlineDetailId VARCHAR)");
		writableDatabase.execSQL(sb.toString());
	}

	/**
	 * 登录信息表
	 */
	public static void createLoginDataTB() {
		StringBuffer sb = new StringBuffer();
		// The column is named S, and the add and gain methods use that exact name.
		sb.append("create table if not exists " + VariableTools.LOGININFO + "(uid integer primary key autoincrement,")
				.append("userName VARCHAR,").append("S VARCHAR,").append("userId VARCHAR,").append("loginName VARCHAR)");
		writableDatabase.execSQL(sb.toString());
	}

	/**
	 * 添加个人以及学校信息到个人表
	 * 
	 * @param tInfo
	 *            参与添加的对像
	 */
	public static void addTeacScInfoTB(HomeData tInfo) {
		StringBuffer sb = new StringBuffer();
		// Values are bound to the ? placeholders in the order the columns are listed, so the nine
		// placeholders must stay matched to the nine names. The counts pass through
		// String.valueOf, so 30 is stored as the text "30" in its VARCHAR column.
		sb.append("insert into " + VariableTools.TEACSCINFO).append("(schoolId,").append("headerPic,")
				.append("schoolName,").append("areaDescProvince,").append("areaDescCityName,")
				.append("areaDescCountyName,").append("studentCounts,").append("classCounts,").append("userName)")
				.append("values").append("(?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?,")
				.append("?,")
				.append("?,").append("?)");
		// A null string field is stored as SQL NULL and read back as null.
		writableDatabase.execSQL(sb.toString(), new Object[] { tInfo.getSchoolId(),
				tInfo.getHeaderPic(), tInfo.getSchoolName(),
				tInfo.getAreaDescProvince(), tInfo.getAreaDescCityName(),
				tInfo.getAreaDescCountyName(), String.valueOf(tInfo.getStudentCounts()),
				String.valueOf(tInfo.getClassCounts()), tInfo.getUserName() });
	}

	/**
	 * 添加老师其他信息到老师其他信息表
	 * 
	 * @param classCounts
	 *            班级数
	 * @param studentCounts
	 *            学生数
	 * @param problemCounts
	 *            问题数
	 */
	public static void addTeacherOtherInfoTB(int classCounts, int studentCounts, int problemCounts) {
		// Appends a row each time, and gainTeacherOtherInfoTB keeps only the last row it reads.
		StringBuffer sb = new StringBuffer();
		// Unlike the other add methods, the values are joined into the SQL as quoted text, so 3,
		// 40 and 2 give values('3','40','2'). Under INT column affinity SQLite stores these as
		// integers, and since the parameters are ints the quoting can't break.
		sb.append("insert into " + VariableTools.TEACHEROTHERINFO).append("(classCounts,").append("studentCounts,")
				.append("problemCounts)").append("values").append("('" + classCounts + "',")
				.append("'" + studentCounts + "',").append("'" + problemCounts + "')");
		writableDatabase.execSQL(sb.toString());
	}

	/**
	 * 添加老师布置作业信息到作业列表表
	 * 
	 * @param hInfo
	 *            参与添加的作业对象
	 */
	public static void addHomeWorkListTB(HomeWorkList hInfo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into " + VariableTools.HOMEWORKLIST).append("(studentSubmitInfo,")
				.append("quesCorrectRate,").append("homeworkId,").append("cutoffTime,").append("classId,")
				.append("className,").append("homeworkName,").append("teacherId,").append("studentCounts,")
				.append("submitCounts)").append("values").append("(?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?)");
		// For any getter that returns an object, String.valueOf turns a null into the text "null".
		// A missing field is therefore saved as that four-letter string rather than SQL NULL and
		// is read back the same way. homeworkId and the counts arrive as text, and INT affinity
		// stores them as integers.
		writableDatabase.execSQL(sb.toString(), new Object[] { String.valueOf(hInfo.getStudentSubmitInfo()),
				String.valueOf(hInfo.getQuesCorrectRate()), String.valueOf(hInfo.getHomeworkId()),
				String.valueOf(hInfo.getCutoffTime()), String.valueOf(hInfo.getClassId()),
				String.valueOf(hInfo.getClassName()), String.valueOf(hInfo.getHomeworkName()),
				String.valueOf(hInfo.getTeacherId()), String.valueOf(hInfo.getStudentCounts()),
				String.valueOf(hInfo.getSubmitCounts()) });
	}

	/**
	 * 添加问题信息到问题列表表
	 * 
	 * @param pInfo
	 *            参与添加的问题对象
	 */
	public static void addProblemListTB(ProblemList pInfo) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into " + VariableTools.PROBLEMLIST).append("(problemTime,").append("classId,")
				.append("studentId,").append("studentName,").append("studentProblemTime,").append("className,")
				.append("baseOutlineDetailName,").append("replyteacherId,").append("outlineId,")
				.append("baseOutlineDetailId)").append("values").append("(?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?,").append("?,")
				.append("?)");
		// Uses the same String.valueOf conversion as addHomeWorkListTB, so a null field is saved
		// and later read back as the text "null".
		writableDatabase.execSQL(sb.toString(), new Object[] { String.valueOf(pInfo.getProblemTime()),
				String.valueOf(pInfo.getClassId()), String.valueOf(pInfo.getStudentId()),
				String.valueOf(pInfo.getStudentName()), String.valueOf(pInfo.getStudentProblemTime()),
				String.valueOf(pInfo.getClassName()), String.valueOf(pInfo.getBaseOutlineDetailName()),
				String.valueOf(pInfo.getReplyteacherId()), String.valueOf(pInfo.getOutlineId()),
				String.valueOf(pInfo.getBaseOutlineDetailId()) });
	}

	/**
	 * 保存老师登录信息到登录表
	 * 
	 * @param loginName
	 *            登录名
	 * @param userId
	 *            账号id
	 * @param userName
	 *            账户名
	 */
	public static void addLoginDataTB(String userName, String S, String userId, String loginName) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into " + VariableTools.LOGININFO).append("(userName,").append("S,").append("userId,")
				.append("loginName)").append("values").append("(?,").append("?,")
				.append("?,").append("?)");
		// Values are bound in parameter order (userName, S, userId, loginName), which matches the
		// column list; a null argument is stored as the text "null".
		writableDatabase.execSQL(sb.toString(), new Object[] { String.valueOf(userName), String.valueOf(S),
				String.valueOf(userId), String.valueOf(loginName) });
	}

	/**
	 * 获取个人以及学校信息
	 * 
	 * @return 返回个人信息对象
	 */
	public static HomeData gainTeacScInfoTB() {
		// Every row is read, but each pass overwrites the same object, so the result holds the
		// values from the last row. An empty table returns a fresh HomeData with nothing set.
		Cursor cursor = readableDatabase.rawQuery("select * from " + VariableTools.TEACSCINFO, null);
		HomeData homeData = new HomeData();
		while (cursor.moveToNext()) {
			homeData.setSchoolId(cursor.getString(cursor.getColumnIndex("schoolId")));
			homeData.setHeaderPic(cursor.getString(cursor.getColumnIndex("headerPic")));
			homeData.setSchoolName(cursor.getString(cursor.getColumnIndex("schoolName")));
			homeData.setAreaDescProvince(cursor.getString(cursor.getColumnIndex("areaDescProvince")));
			homeData.setAreaDescCityName(cursor.getString(cursor.getColumnIndex("areaDescCityName")));
			homeData.setAreaDescCountyName(cursor.getString(cursor.getColumnIndex("areaDescCountyName")));
			// getInt converts the numeric text in the VARCHAR count columns; text that isn't a
			// number, including "null", yields 0.
			homeData.setStudentCounts(cursor.getInt(cursor.getColumnIndex("studentCounts")));
			homeData.setClassCounts(cursor.getInt(cursor.getColumnIndex("classCounts")));
			homeData.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		}
		cursor.close();
		return homeData;
	}

	/**
	 * 获取个人老师其他信息
	 * 
	 * @return 返回老师其他信息对象
	 */
	public static TeacherOtherInfo gainTeacherOtherInfoTB() {
		// Uses the same pattern as gainTeacScInfoTB: the last row read wins, and an empty table
		// gives a TeacherOtherInfo with nothing set.
		Cursor cursor = readableDatabase.rawQuery("select * from " + VariableTools.TEACHEROTHERINFO, null);
		TeacherOtherInfo tInfo = new TeacherOtherInfo();
		while (cursor.moveToNext()) {
			tInfo.setClassCounts(cursor.getInt(cursor.getColumnIndex("classCounts")));
			tInfo.setStudentCounts(cursor.getInt(cursor.getColumnIndex("studentCounts")));
			tInfo.setProblemCounts(cursor.getInt(cursor.getColumnIndex("problemCounts")));
		}
		cursor.close();
		return tInfo;
	}

	/**
	 * 获取作业列表信息
	 * 
	 * @return 返回布置作业列表信息对象
	 */
	public static List<HomeWorkList> gainHomeWorkListTB() {
		// Builds one HomeWorkList per row. With no ORDER BY, SQLite decides the row order, and an
		// empty table gives an empty list rather than null.
		Cursor cursor = readableDatabase.rawQuery("select * from " + VariableTools.HOMEWORKLIST, null);
		List<HomeWorkList> hList = new ArrayList<HomeWorkList>();
		while (cursor.moveToNext()) {
			HomeWorkList hinfo = new HomeWorkList();
			hinfo.setStudentSubmitInfo(cursor.getString(cursor.getColumnIndex("studentSubmitInfo")));
			hinfo.setQuesCorrectRate(cursor.getString(cursor.getColumnIndex("quesCorrectRate")));
			hinfo.setHomeworkId(cursor.getInt(cursor.getColumnIndex("homeworkId")));
			hinfo.setCutoffTime(cursor.getString(cursor.getColumnIndex("cutoffTime")));
			hinfo.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
			hinfo.setClassName(cursor.getString(cursor.getColumnIndex("className")));
			hinfo.setHomeworkName(cursor.getString(cursor.getColumnIndex("homeworkName")));
			// teacherId and the counts are read as ints, so a value stored as the text "null"
			// comes back as 0.
			hinfo.setTeacherId(cursor.getInt(cursor.getColumnIndex("teacherId")));
			hinfo.setStudentCounts(cursor.getInt(cursor.getColumnIndex("studentCounts")));
			hinfo.setSubmitCounts(cursor.getInt(cursor.getColumnIndex("submitCounts")));
			hList.add(hinfo);
		}
		cursor.close();
		return hList;
	}

	/**
	 * 获取问题列表信息
	 * 
	 * @return 返回请教老师列表信息对象
	 */
	public static List<ProblemList> gainProblemListTB() {
		// Builds one ProblemList per row; fields saved as "null" by addProblemListTB come back as
		// that text rather than as null.
		Cursor cursor = readableDatabase.rawQuery("select * from " + VariableTools.PROBLEMLIST, null);
		List<ProblemList> pList = new ArrayList<ProblemList>();
		while (cursor.moveToNext()) {
			ProblemList pInfo = new ProblemList();
			pInfo.setProblemTime(cursor.getString(cursor.getColumnIndex("problemTime")));
			pInfo.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
			pInfo.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
			pInfo.setStudentName(cursor.getString(cursor.getColumnIndex("studentName")));
			pInfo.setStudentProblemTime(cursor.getString(cursor.getColumnIndex("studentProblemTime")));
			pInfo.setClassName(cursor.getString(cursor.getColumnIndex("className")));
			pInfo.setBaseOutlineDetailName(cursor.getString(cursor.getColumnIndex("baseOutlineDetailName")));
			pInfo.setReplyteacherId(cursor.getString(cursor.getColumnIndex("replyteacherId")));
			pInfo.setOutlineId(cursor.getString(cursor.getColumnIndex("outlineId")));
			pInfo.setBaseOutlineDetailId(cursor.getString(cursor.getColumnIndex("baseOutlineDetailId")));
			pList.add(pInfo);
		}
		cursor.close();
		return pList;
	}

	/**
	 * 获取登录信息
	 * 
	 * @return 返回登录信息对象
	 */
	public static LoginInfo gainLoginDataTB() {
		// The last row read wins, and with no rows a new LoginInfo with nothing set is returned.
		Cursor cursor = readableDatabase.rawQuery("select * from " + VariableTools.LOGININFO, null);
		LoginInfo lInfo = new LoginInfo();
		while (cursor.moveToNext()) {
			lInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			lInfo.setS(cursor.getString(cursor.getColumnIndex("S")));
			lInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			lInfo.setLoginName(cursor.getString(cursor.getColumnIndex("loginName")));
		}
		cursor.close();
		return lInfo;
	}

	/**
	 * 修改个人信息
	 * 
	 * @param headerPic
	 *            头像
	 * @param userName
	 *            用户名
	 */
	public static void amendTeacScInfoTB(String headerPic, String userName) {
		// There is no WHERE clause, so every row in the table gets the new header picture and
		// name, and a null argument is saved as the text "null".
		writableDatabase.execSQL(
				"update " + VariableTools.TEACSCINFO + " set headerPic=?,userName=?",
				new Object[] { String.valueOf(headerPic), String.valueOf(userName) });
	}

	/**
	 * 清空个人以及学校信息表中的数据
	 */
	public static void eliminateTeacScInfoTB() {
		// Removes all rows but keeps the table. The autoincrement uid goes on counting from its
		// previous highest value rather than restarting at 1.
		writableDatabase.execSQL("delete from " + VariableTools.TEACSCINFO);
	}

	/**
	 * 清空老师布置作业列表表中的数据
	 */
	public static void eliminateHomeWorkListTB() {
		writableDatabase.execSQL("delete from " + VariableTools.HOMEWORKLIST);
	}

	/**
	 * 清空问题列表表中的数据
	 */
	public static void eliminateProblemlistTB() {
		writableDatabase.execSQL("delete from " + VariableTools.PROBLEMLIST);
	}

	/**
	 * 清空登录信息表中的数据
	 */
	public static void eliminateLoginDataTB() {
		// After this call, gainLoginDataTB returns a LoginInfo with nothing set until
		// addLoginDataTB stores a new row.
		writableDatabase.execSQL("delete from " + VariableTools.LOGININFO);
	}

	/**
	 * 清空其他信息表中的数据
	 */
	public static void eliminateTeacherOtherInfoTB() {
		writableDatabase.execSQL("delete from " + VariableTools.TEACHEROTHERINFO);
	}
}
