// Stand-in for the app's platform and business servers: the business methods (zypg-mobile: teachers, classes, books, homework, notices, feedback).
package com.pelberio.zypg.teacher.stubserver;

import com.pelberio.zypg.teacher.stubserver.StubServer.Fail;
import com.pelberio.zypg.teacher.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/** 业务接口：按方法名分派，调用者由 userId 与 S 确定 */
class ZypgApi {
    private final StubServer s;
    private final Random random = new Random();

    ZypgApi(StubServer s) {
        this.s = s;
    }

    JSONObject call(String m, Req r) throws Exception {
        // getStudentPic 的 userId 是学生，只按会话认人
        JSONObject me = m.equals("getStudentPic") ? s.sessionUser(r) : s.caller(r);
        switch (m) {
            case "regServiceT":
                return regTeacher(r);
            case "getUserInfo":
                return userInfo(me);
            case "getSubjectList":
                return s.ok(list("grade".equals(r.get("code")) ? "grades" : "subjects"));
            case "updUserInfoT":
                return updTeacher(me, r);
            case "updUserInfo":
                return updUserInfo(me, r);
            case "getHomeInfo":
                return homeInfo(me);
            case "joinToClassT":
                return joinClass(me, r);
            case "addClassTeacher":
                return addClassTeacher(me, r);
            case "getClassTeacherList":
                return classTeachers(me, r);
            case "getClassBookList":
                return classBooks(me, r);
            case "delClassBook":
                return delClassBook(me, r);
            case "getClassList":
                return classList(me);
            case "checkCourseByCode":
                return checkCode(me, r);
            case "getClassAndOutlineDetailListByCode":
                return classesByCode(me, r);
            case "addClassBook":
                return addClassBook(me, r);
            case "getCourseAllTradeByTeacherT":
                return goodsOfCode(r);
            case "getGoodsResT":
                return goodsRes(r);
            case "createClassNotice":
                return createNotice(me, r);
            case "getClassNoticeListT":
                return noticeList(me, r);
            case "delClassNoticeT":
                return delNotices(me, r);
            case "getHomeworkListT":
                return homeworkList(me, r);
            case "getHomeworkStudentListT":
                return homeworkStudents(me, r);
            case "getStudentAnswerT":
                return studentAnswer(me, r);
            case "getStudentPic":
                return studentPic(me, r);
            case "submitCustomerAdviceT":
                return submitAdvice(me, r);
            case "getAdviceListT":
                return adviceList(me);
            case "getAdviceDetailT":
                return adviceDetail(me, r);
            default:
                throw new Fail("未知的接口：" + m);
        }
    }

    // ---------------------------------------------------------------- 老师

    private JSONObject regTeacher(Req r) throws Exception {
        JSONObject u = s.user(URLDecoder.decode(r.get("loginName"), "UTF-8"));
        if (u == null) {
            throw new Fail("该用户不存在");
        }
        if (!u.optBoolean("teacher")) {
            u.put("teacher", true).put("telNo", u.getString("mobileNum"));
        }
        return s.ok(StubServer.one(new JSONObject().put("teacherId", u.getInt("userId"))));
    }

    private JSONObject teacher(JSONObject me) {
        if (!me.optBoolean("teacher")) {
            throw new Fail("教师信息不存在");
        }
        return me;
    }

    private JSONObject userInfo(JSONObject me) throws Exception {
        teacher(me);
        JSONObject row = new JSONObject().put("userId", me.getString("userId")).put("loginName", me.getString("loginName"))
                .put("headerPic", s.url(me.optString("headerPic")));
        for (String k : new String[]{"nickName", "name", "birthday", "sex", "telNo", "email"}) {
            row.put(k, me.optString(k));
        }
        // 未完善资料时没有 subjectId
        JSONObject subject = StubServer.find(list("subjects"), "codeCode", me.optString("subjectId"));
        if (subject != null) {
            row.put("subjectId", subject.getString("codeCode")).put("subjectName", subject.getString("codeName"));
        }
        return s.ok(StubServer.one(row));
    }

    private JSONObject updTeacher(JSONObject me, Req r) throws Exception {
        teacher(me);
        if (r.get("userName").trim().isEmpty()) {
            throw new Fail("请输入姓名");
        }
        if (StubServer.find(list("subjects"), "codeCode", r.get("subjectId")) == null) {
            throw new Fail("请选择学科");
        }
        me.put("name", r.get("userName")).put("userName", r.get("userName")).put("subjectId", r.get("subjectId"));
        if (r.p.containsKey("telNo")) {
            me.put("telNo", r.get("telNo"));
        }
        return s.ok(new JSONArray());
    }

    // multipart：headerPic 是文件时存下并由 /files/head/ 提供
    private JSONObject updUserInfo(JSONObject me, Req r) throws Exception {
        teacher(me);
        if (r.get("name").trim().isEmpty()) {
            throw new Fail("姓名不能为空");
        }
        byte[] pic = r.files.get("headerPic");
        if (pic != null) {
            String fn = r.fileNames.get("headerPic");
            String path = "head/" + me.getInt("userId") + "-" + (s.uploads.size() + 1)
                    + (fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
            s.uploads.put(path, pic);
            me.put("headerPic", path);
        }
        for (String k : new String[]{"nickName", "name", "birthday", "sex", "telNo", "email"}) {
            if (r.p.containsKey(k)) {
                me.put(k, r.get(k));
            }
        }
        me.put("userName", r.get("name"));
        if (StubServer.find(list("subjects"), "codeCode", r.get("subjectId")) != null) {
            me.put("subjectId", r.get("subjectId"));
        }
        return s.ok(StubServer.one(new JSONObject().put("headerPic", s.url(me.optString("headerPic")))));
    }

    // ---------------------------------------------------------------- 班级

    private JSONArray myClasses(JSONObject me) throws Exception {
        JSONArray all = list("classes"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (StubServer.has(all.getJSONObject(i).getJSONArray("teachers"), me.get("userId"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** 调用者所在的班级，否则失败 */
    private JSONObject myClass(JSONObject me, String classId) throws Exception {
        JSONObject c = StubServer.find(list("classes"), "classId", classId);
        if (c == null || !StubServer.has(c.getJSONArray("teachers"), me.get("userId"))) {
            throw new Fail("班级不存在");
        }
        return c;
    }

    private String gradeName(JSONObject c) throws Exception {
        return StubServer.find(list("grades"), "codeCode", c.getString("gradeCode")).getString("codeName");
    }

    private JSONObject classRow(JSONObject c) throws Exception {
        return new JSONObject().put("classId", c.getInt("classId")).put("className", c.getString("className"))
                .put("classNo", c.getString("classNo")).put("gradeCode", c.getString("gradeCode"))
                .put("gradeName", gradeName(c)).put("studentCnt", c.getJSONArray("students").length());
    }

    private JSONObject homeInfo(JSONObject me) throws Exception {
        teacher(me);
        JSONArray classes = myClasses(me), classList = new JSONArray(), bookList = new JSONArray();
        int students = 0;
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            classList.put(classRow(c));
            students += c.getJSONArray("students").length();
            JSONArray books = list("bindings");
            for (int j = 0; j < books.length(); j++) {
                JSONObject b = books.getJSONObject(j);
                if (b.getInt("classId") == c.getInt("classId")) {
                    bookList.put(new JSONObject().put("gradeName", gradeName(c)).put("gradeCode", c.getString("gradeCode"))
                            .put("className", c.getString("className")).put("classId", c.getInt("classId"))
                            .put("courseId", b.getInt("courseId")).put("courseName", course(b.getInt("courseId")).getString("courseName")));
                }
            }
        }
        return s.ok(StubServer.one(new JSONObject().put("headerPic", s.url(me.optString("headerPic")))
                .put("userId", me.getString("userId")).put("userName", me.optString("name", me.getString("userName")))
                .put("classCounts", classes.length()).put("studentCounts", students)
                .put("classList", classList).put("bookList", bookList)));
    }

    private JSONObject joinClass(JSONObject me, Req r) throws Exception {
        teacher(me);
        JSONObject c = StubServer.find(list("classes"), "classNo", r.get("classNo"));
        if (c == null) {
            throw new Fail("班级不存在，请核对班级编号");
        }
        if (StubServer.has(c.getJSONArray("teachers"), me.get("userId"))) {
            throw new Fail("您已加入该班级");
        }
        c.getJSONArray("teachers").put(me.getInt("userId"));
        return s.ok(StubServer.one(classRow(c)));
    }

    // 有 classId：把 teacherId 加进该班；没有：按 gradeCode、className 新建班级
    private JSONObject addClassTeacher(JSONObject me, Req r) throws Exception {
        JSONObject c;
        if (!r.get("classId").isEmpty()) {
            c = myClass(me, r.get("classId"));
            JSONObject t = StubServer.find(list("users"), "userId", r.get("teacherId"));
            if (t == null || !t.optBoolean("teacher")) {
                throw new Fail("该教师不存在，请核对教师ID");
            }
            if (t.optString("subjectId").isEmpty()) {
                throw new Fail("该教师尚未完善资料");
            }
            if (StubServer.has(c.getJSONArray("teachers"), t.get("userId"))) {
                throw new Fail("该教师已在班级中");
            }
            c.getJSONArray("teachers").put(t.getInt("userId"));
        } else {
            teacher(me);
            if (StubServer.find(list("grades"), "codeCode", r.get("gradeCode")) == null) {
                throw new Fail("请选择年级");
            }
            if (r.get("className").trim().isEmpty()) {
                throw new Fail("请输入班级名称");
            }
            String no;
            do {
                no = String.valueOf(100000 + random.nextInt(900000));
            } while (StubServer.find(list("classes"), "classNo", no) != null);
            c = new JSONObject().put("classId", s.nextId("classes", "classId")).put("classNo", no)
                    .put("className", r.get("className").trim()).put("gradeCode", r.get("gradeCode"))
                    .put("teachers", new JSONArray().put(me.getInt("userId"))).put("students", new JSONArray());
            list("classes").put(c);
        }
        return s.ok(StubServer.one(new JSONObject().put("classNo", c.getString("classNo")).put("classId", c.getInt("classId"))));
    }

    private JSONObject classTeachers(JSONObject me, Req r) throws Exception {
        JSONArray ids = myClass(me, r.get("classId")).getJSONArray("teachers"), result = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject t = StubServer.find(list("users"), "userId", ids.get(i));
            JSONObject subject = StubServer.find(list("subjects"), "codeCode", t.optString("subjectId"));
            result.put(new JSONObject().put("teacherId", t.getString("userId")).put("teacherName", t.optString("name"))
                    .put("subjectId", t.optString("subjectId")).put("subjectName", subject == null ? "" : subject.getString("codeName")));
        }
        return s.ok(StubServer.one(new JSONObject().put("result", result).put("totalRow", result.length())));
    }

    private JSONObject classList(JSONObject me) throws Exception {
        JSONArray classes = myClasses(me), result = new JSONArray();
        for (int i = 0; i < classes.length(); i++) {
            result.put(classRow(classes.getJSONObject(i)));
        }
        return s.ok(StubServer.one(new JSONObject().put("result", result).put("totalRow", result.length())));
    }

    // ---------------------------------------------------------------- 教材与扫码

    private JSONObject course(Object courseId) {
        return StubServer.find(list("courses"), "courseId", courseId);
    }

    private JSONObject binding(Object classId, Object courseId) throws Exception {
        JSONArray b = list("bindings");
        for (int i = 0; i < b.length(); i++) {
            if (String.valueOf(classId).equals(b.getJSONObject(i).getString("classId"))
                    && String.valueOf(courseId).equals(b.getJSONObject(i).getString("courseId"))) {
                return b.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject classBooks(JSONObject me, Req r) throws Exception {
        myClass(me, r.get("classId"));
        JSONArray b = list("bindings"), result = new JSONArray();
        for (int i = 0; i < b.length(); i++) {
            JSONObject o = b.getJSONObject(i);
            if (o.getString("classId").equals(r.get("classId"))) {
                result.put(new JSONObject().put("courseId", o.getString("courseId"))
                        .put("courseName", course(o.get("courseId")).getString("courseName"))
                        .put("createPerson", o.getString("createPerson")));
            }
        }
        return s.ok(StubServer.one(new JSONObject().put("result", result).put("totalRow", result.length())));
    }

    // 只有绑定者本人能删
    private JSONObject delClassBook(JSONObject me, Req r) throws Exception {
        myClass(me, r.get("classId"));
        JSONObject b = binding(r.get("classId"), r.get("courseId"));
        if (b == null) {
            throw new Fail("该班级未绑定此教材");
        }
        if (!b.getString("createPerson").equals(me.getString("userId"))) {
            throw new Fail("只能删除自己绑定的教材");
        }
        JSONArray all = list("bindings");
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i) == b) {
                all.remove(i);
                break;
            }
        }
        return s.ok(new JSONArray());
    }

    /** 扫码得到的书(PC…)或章节/练习(PH…)：{课程, 章节或 null} */
    private JSONObject[] byCode(String code) throws Exception {
        JSONArray courses = list("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            if (c.getString("code").equals(code)) {
                return new JSONObject[]{c, null};
            }
            JSONObject o = StubServer.find(c.getJSONArray("outline"), "code", code);
            if (o != null) {
                return new JSONObject[]{c, o};
            }
        }
        throw new Fail("未找到该二维码对应的书籍或章节");
    }

    private JSONObject checkCode(JSONObject me, Req r) throws Exception {
        JSONObject[] co = byCode(r.get("code"));
        if ("1".equals(r.get("mode")) && binding(myClass(me, r.get("classId")).get("classId"), co[0].get("courseId")) != null) {
            throw new Fail("该班级已绑定此教材");
        }
        return s.ok(StubServer.one(new JSONObject().put("courseId", co[0].getString("courseId"))
                .put("courseName", co[0].getString("courseName")).put("type", co[1] == null ? "PC" : "PH")));
    }

    private JSONObject classesByCode(JSONObject me, Req r) throws Exception {
        JSONObject[] co = byCode(r.get("code"));
        JSONArray classes = myClasses(me), used = new JSONArray(), unused = new JSONArray();
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            JSONObject row = new JSONObject().put("gradeName", gradeName(c)).put("gradeId", c.getString("gradeCode"))
                    .put("classId", c.getString("classId")).put("className", c.getString("className"));
            (binding(c.get("classId"), co[0].get("courseId")) != null ? used : unused).put(row);
        }
        return s.ok(StubServer.one(new JSONObject().put("courseId", co[0].getString("courseId"))
                .put("courseName", co[0].getString("courseName"))
                .put("outlineDetailId", co[1] == null ? "" : co[1].getString("outlineDetailId"))
                .put("outlineDetailName", co[1] == null ? "" : co[1].getString("name"))
                .put("usedClassList", used).put("unusedClassList", unused)));
    }

    // 绑定后，教材的每个章节成为该班一份作业(一周后截止)
    private JSONObject addClassBook(JSONObject me, Req r) throws Exception {
        JSONObject c = myClass(me, r.get("classId"));
        JSONObject course = course(r.get("courseId"));
        if (course == null) {
            throw new Fail("教材不存在");
        }
        if (binding(c.get("classId"), course.get("courseId")) != null) {
            throw new Fail("该班级已绑定此教材");
        }
        list("bindings").put(new JSONObject().put("classId", c.getInt("classId")).put("courseId", course.getInt("courseId"))
                .put("createPerson", me.getInt("userId")));
        JSONArray outline = course.getJSONArray("outline"), hw = list("homework");
        String cutoff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        for (int i = 0; i < outline.length(); i++) {
            int od = outline.getJSONObject(i).getInt("outlineDetailId");
            if (homework(c.getInt("classId"), od) == null) {
                hw.put(new JSONObject().put("homeworkId", s.nextId("homework", "homeworkId")).put("classId", c.getInt("classId"))
                        .put("outlineDetailId", od).put("cutoffTime", cutoff).put("results", new JSONArray()));
            }
        }
        return s.ok(new JSONArray());
    }

    private JSONArray goodsRows(String key, Object value) throws Exception {
        JSONArray all = list("goods"), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (String.valueOf(value).equals(g.getString(key))) {
                rows.put(new JSONObject().put("goodsId", g.getString("goodsId")).put("goodsName", g.getString("goodsName"))
                        .put("goodsContent", s.url("goods/" + g.getString("goodsId") + ".html")));
            }
        }
        return rows;
    }

    /** 扫码(kgscan)按书的 code，书的作业页按 courseId */
    private JSONObject goodsOfCode(Req r) throws Exception {
        Object courseId = r.get("code").isEmpty() ? r.get("courseId") : byCode(r.get("code"))[0].get("courseId");
        JSONArray rows = goodsRows("courseId", courseId);
        if (rows.length() == 0) {
            throw new Fail("该书籍暂无资源");
        }
        return s.ok(rows);
    }

    private JSONObject goodsRes(Req r) throws Exception {
        JSONArray rows = goodsRows("goodsId", r.get("goodsId"));
        if (rows.length() == 0) {
            throw new Fail("资源不存在");
        }
        return s.ok(rows);
    }

    /** goodsContent 指向的资源页：一张图(android.openImage)与一份讲义(android.openPdf) */
    String goodsPage(JSONObject g) throws Exception {
        String name = g.getString("goodsName"), pic = s.url("pic/goods-" + g.getString("goodsId") + ".png");
        String pdf = s.url("goods/" + g.getString("goodsId") + ".pdf");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<h3>" + name + "</h3><p>" + course(g.get("courseId")).getString("courseName") + "</p>"
                + "<img id=\"pic\" src=\"" + pic + "\" width=\"120\" onclick=\"android.openImage('" + pic + "',0)\">"
                + "<p><a id=\"pdf\" href=\"javascript:android.openPdf('" + pdf + "')\">讲义(PDF)</a></p></body></html>";
    }

    // ---------------------------------------------------------------- 班级通知

    private JSONObject createNotice(JSONObject me, Req r) throws Exception {
        JSONObject c = myClass(me, r.get("classId"));
        if (r.get("content").trim().isEmpty()) {
            throw new Fail("通知内容不能为空");
        }
        int id = s.nextId("notices", "noticeId");
        list("notices").put(new JSONObject().put("noticeId", id).put("classId", c.getInt("classId"))
                .put("teacherId", me.getInt("userId")).put("content", r.get("content")).put("createTime", StubServer.now()));
        return s.ok(StubServer.one(new JSONObject().put("noticeId", id)));
    }

    /** data[i]：{noticeId, content, createTime, teacherName}，新的在前 */
    private JSONObject noticeList(JSONObject me, Req r) throws Exception {
        myClass(me, r.get("classId"));
        JSONArray all = list("notices"), rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject n = all.getJSONObject(i);
            if (n.getString("classId").equals(r.get("classId"))) {
                rows.put(new JSONObject().put("noticeId", n.getInt("noticeId")).put("content", n.getString("content"))
                        .put("createTime", n.getString("createTime"))
                        .put("teacherName", StubServer.find(list("users"), "userId", n.get("teacherId")).optString("name")));
            }
        }
        return s.ok(rows);
    }

    private JSONObject delNotices(JSONObject me, Req r) throws Exception {
        myClass(me, r.get("classId"));
        JSONArray all = list("notices");
        int n = 0;
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("classId").equals(r.get("classId"))) {
                all.remove(i);
                n++;
            }
        }
        return s.ok(StubServer.one(new JSONObject().put("count", n)));
    }

    // ---------------------------------------------------------------- 作业

    private JSONObject homework(Object classId, Object outlineDetailId) throws Exception {
        JSONArray hw = list("homework");
        for (int i = 0; i < hw.length(); i++) {
            JSONObject h = hw.getJSONObject(i);
            if (h.getString("classId").equals(String.valueOf(classId)) && h.getString("outlineDetailId").equals(String.valueOf(outlineDetailId))) {
                return h;
            }
        }
        return null;
    }

    /** 作业对应的 {课程, 章节} */
    private JSONObject[] outlineOf(JSONObject h) throws Exception {
        JSONArray courses = list("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject o = StubServer.find(courses.getJSONObject(i).getJSONArray("outline"), "outlineDetailId", h.get("outlineDetailId"));
            if (o != null) {
                return new JSONObject[]{courses.getJSONObject(i), o};
            }
        }
        return null;
    }

    /** 答对的题数占比，按章节的标准答案 key 逐题比对 */
    private static int rate(String answers, String key) {
        int right = 0;
        for (int i = 0; i < key.length(); i++) {
            if (i < answers.length() && answers.charAt(i) == key.charAt(i)) {
                right++;
            }
        }
        return Math.round(right * 100f / key.length());
    }

    private JSONObject myHomework(JSONObject me, String homeworkId) throws Exception {
        JSONObject h = StubServer.find(list("homework"), "homeworkId", homeworkId);
        if (h == null) {
            throw new Fail("作业不存在");
        }
        myClass(me, h.getString("classId"));
        return h;
    }

    /** data[i] 为 HomeWorkList 的字段，另带 courseId、outlineDetailId */
    private JSONObject homeworkList(JSONObject me, Req r) throws Exception {
        JSONObject c = myClass(me, r.get("classId"));
        JSONArray hw = list("homework"), rows = new JSONArray();
        for (int i = 0; i < hw.length(); i++) {
            JSONObject h = hw.getJSONObject(i);
            JSONObject[] co = outlineOf(h);
            if (!h.getString("classId").equals(c.getString("classId")) || !co[0].getString("courseId").equals(r.get("courseId"))
                    || !r.get("outlineDetailId").isEmpty() && !r.get("outlineDetailId").equals(h.getString("outlineDetailId"))) {
                continue;
            }
            JSONArray results = h.getJSONArray("results");
            int sum = 0;
            for (int j = 0; j < results.length(); j++) {
                sum += rate(results.getJSONObject(j).getString("answers"), co[1].getString("key"));
            }
            int students = c.getJSONArray("students").length(), submits = results.length();
            JSONObject b = binding(c.get("classId"), co[0].get("courseId"));
            rows.put(new JSONObject().put("homeworkId", h.getInt("homeworkId")).put("homeworkName", co[1].getString("name"))
                    .put("cutoffTime", h.getString("cutoffTime")).put("classId", c.getString("classId"))
                    .put("className", c.getString("className")).put("gradeName", gradeName(c))
                    .put("studentCounts", students).put("submitCounts", submits)
                    .put("studentSubmitInfo", submits + "/" + students)
                    .put("quesCorrectRate", (submits == 0 ? 0 : Math.round((float) sum / submits)) + "%")
                    .put("teacherId", b == null ? 0 : b.getInt("createPerson"))
                    .put("courseId", co[0].getString("courseId")).put("outlineDetailId", co[1].getString("outlineDetailId")));
        }
        return s.ok(rows);
    }

    /** data[i]：{studentId, studentName, submitted, correctRate}，未交的 correctRate 为 "" */
    private JSONObject homeworkStudents(JSONObject me, Req r) throws Exception {
        JSONObject h = myHomework(me, r.get("homeworkId"));
        String key = outlineOf(h)[1].getString("key");
        JSONArray ids = StubServer.find(list("classes"), "classId", h.get("classId")).getJSONArray("students"), rows = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject res = StubServer.find(h.getJSONArray("results"), "studentId", ids.get(i));
            rows.put(new JSONObject().put("studentId", ids.getInt(i))
                    .put("studentName", StubServer.find(list("students"), "studentId", ids.get(i)).getString("name"))
                    .put("submitted", res != null).put("correctRate", res == null ? "" : rate(res.getString("answers"), key) + "%"));
        }
        return s.ok(rows);
    }

    /** data[0]：{studentId, studentName, homeworkName, courseId, outlineDetailId, submitted, correctRate, answerList[{no, answer, rightAnswer, isRight}]} */
    private JSONObject studentAnswer(JSONObject me, Req r) throws Exception {
        JSONObject h = myHomework(me, r.get("homeworkId"));
        JSONObject[] co = outlineOf(h);
        if (!StubServer.has(StubServer.find(list("classes"), "classId", h.get("classId")).getJSONArray("students"), r.get("studentId"))) {
            throw new Fail("学生不存在");
        }
        JSONObject res = StubServer.find(h.getJSONArray("results"), "studentId", r.get("studentId"));
        String key = co[1].getString("key"), answers = res == null ? "" : res.getString("answers");
        JSONArray list = new JSONArray();
        for (int i = 0; res != null && i < key.length(); i++) {
            String a = i < answers.length() ? answers.substring(i, i + 1) : "";
            list.put(new JSONObject().put("no", i + 1).put("answer", a).put("rightAnswer", key.substring(i, i + 1))
                    .put("isRight", a.equals(key.substring(i, i + 1))));
        }
        return s.ok(StubServer.one(new JSONObject().put("studentId", Integer.parseInt(r.get("studentId")))
                .put("studentName", StubServer.find(list("students"), "studentId", r.get("studentId")).getString("name"))
                .put("homeworkName", co[1].getString("name")).put("courseId", co[0].getString("courseId"))
                .put("outlineDetailId", co[1].getString("outlineDetailId")).put("submitted", res != null)
                .put("correctRate", res == null ? "" : rate(answers, key) + "%").put("answerList", list)));
    }

    // userId 是学生；按 courseId、outlineDetailId(有则)收集调用者班级里该生作业的照片。ShowPicBean 读顶层的 "string"
    private JSONObject studentPic(JSONObject me, Req r) throws Exception {
        JSONArray hw = list("homework"), urls = new JSONArray();
        for (int i = 0; i < hw.length(); i++) {
            JSONObject h = hw.getJSONObject(i);
            JSONObject res = StubServer.find(h.getJSONArray("results"), "studentId", r.get("userId"));
            JSONObject[] co = outlineOf(h);
            JSONObject c = StubServer.find(list("classes"), "classId", h.get("classId"));
            if (res == null || !StubServer.has(c.getJSONArray("teachers"), me.get("userId"))
                    || !r.get("courseId").isEmpty() && !r.get("courseId").equals(co[0].getString("courseId"))
                    || !r.get("outlineDetailId").isEmpty() && !r.get("outlineDetailId").equals(h.getString("outlineDetailId"))) {
                continue;
            }
            JSONArray pics = res.getJSONArray("pics");
            for (int j = 0; j < pics.length(); j++) {
                urls.put(s.url(pics.getString(j)));
            }
        }
        return s.ok(urls).put("string", urls);
    }

    // ---------------------------------------------------------------- 意见反馈

    private JSONObject submitAdvice(JSONObject me, Req r) throws Exception {
        if (r.get("adviceContent").trim().isEmpty()) {
            throw new Fail("反馈内容不能为空");
        }
        int id = s.nextId("advice", "adviceId");
        list("advice").put(new JSONObject().put("adviceId", id).put("userId", me.getInt("userId"))
                .put("adviceContent", r.get("adviceContent")).put("telNo", r.get("telNo"))
                .put("createTime", StubServer.now()).put("handleResult", "").put("handleTime", ""));
        return s.ok(StubServer.one(new JSONObject().put("adviceId", String.valueOf(id))));
    }

    private JSONObject adviceRow(JSONObject a) throws Exception {
        return new JSONObject().put("adviceId", a.getString("adviceId")).put("adviceContent", a.getString("adviceContent"))
                .put("createTime", a.getString("createTime")).put("handleResult", a.optString("handleResult"))
                .put("handleTime", a.optString("handleTime"));
    }

    private JSONObject adviceList(JSONObject me) throws Exception {
        JSONArray all = list("advice"), rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("userId").equals(me.getString("userId"))) {
                rows.put(adviceRow(all.getJSONObject(i)));
            }
        }
        return s.ok(rows);
    }

    private JSONObject adviceDetail(JSONObject me, Req r) throws Exception {
        JSONObject a = StubServer.find(list("advice"), "adviceId", r.get("adviceId"));
        if (a == null || !a.getString("userId").equals(me.getString("userId"))) {
            throw new Fail("反馈不存在");
        }
        JSONObject row = adviceRow(a);
        row.remove("adviceId");
        return s.ok(StubServer.one(row));
    }

    private JSONArray list(String name) {
        return s.state.optJSONArray(name);
    }
}
