/*
 * Exercises the native side of the app's HTML pages without running their scripts. Each call
 * builds the JSON prompt that an injected Activity.<method>(...) would send, passes it to the
 * page's chrome client through onJsPrompt, and reads the reply given at once. Later answers are
 * read from the last URL the wrapped system WebView loaded, a javascript:Activity.callback(i, ...)
 * call whose arguments are parsed as a JSON array. setUp seeds a fresh StubServer and logs
 * teacher1 in, and tests read server.state() to see what each post changed on the server.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.CheckHomeWorkActivity;
import com.pelberio.zypg.teacher.activities.ClassInfoActivity;
import com.pelberio.zypg.teacher.activities.ClassManagerActivity;
import com.pelberio.zypg.teacher.activities.JoinClassActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.ShowStudentPicAC;
import com.pelberio.zypg.teacher.activities.WebViewActivity;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.bean.ClassManagerBean;
import com.pelberio.zypg.teacher.imagutil.ImagePagerActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages' native half: each call is the prompt the injected script sends, each answer the page's callback URL. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Reassigned by any test that stops the server mid-way, so tearDown always has the current
     * one.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        // loginAs writes the local login row and sets MyApplication.isLogin, so pages act as user
        // 1001 without going through the login screen.
        TestApp.loginAs("teacher1", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A JavaScript function argument: its index in the page's callback table. */
    static final class Fn {
        /**
         * Sent as the argument's value; callback(a, i) later waits for a callback carrying this
         * same index.
         */
        final int i;

        Fn(int i) {
            this.i = i;
        }
    }

    /**
     * Every page activity used here keeps its X5 WebView under the same id, so the helpers work on
     * any of them.
     */
    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.wv_context_html);
    }

    /** Activity.<method>(args...) as the injected script sends it; returns the prompt's result. */
    static Object call(Activity a, String method, Object... args) throws Exception {
        // The type of each argument is sent next to its value; Fn is checked first, so callbacks
        // go as "function" with their index. Example: (false, "getSubjectList", {code:"grade"},
        // new Fn(0)) gives types [boolean, string, object, function] and args [false,
        // "getSubjectList", {code:"grade"}, 0].
        JSONArray types = new JSONArray(), values = new JSONArray();
        for (Object o : args) {
            types.put(o instanceof Fn ? "function" : o instanceof String ? "string" : o instanceof Boolean ? "boolean"
                    : o instanceof Number ? "number" : "object");
            // A null argument goes as JSON null and is typed "object".
            values.put(o instanceof Fn ? ((Fn) o).i : o == null ? JSONObject.NULL : o);
        }
        String[] reply = new String[1];
        // The prompt's message is the JSON {method, types, args}; the URL and default value are
        // empty. The reply must come through confirm(String) before onJsPrompt returns, otherwise
        // reply[0] is still null and parsing it fails.
        web(a).getWebChromeClient().onJsPrompt(web(a), "", new JSONObject().put("method", method).put("types", types)
                .put("args", values).toString(), "", new JsPromptResult() {
            public void confirm(String s) {
                reply[0] = s;
            }

            public void confirm() {
            }

            public void cancel() {
            }
        });
        JSONObject r = new JSONObject(reply[0]);
        // The raw reply is the failure message, so a call the page side rejects shows the whole
        // answer.
        assertEquals(reply[0], 200, r.getInt("code"));
        // The synchronous result, for example the filled-in object getDataFromNative returns,
        // which tests reuse as the next post's parameters.
        return r.get("result");
    }

    /** The last URL the page's system WebView (wrapped by the X5 one) loaded. */
    private static String lastUrl(Activity a) {
        // getView gives the underlying android.webkit.WebView, whose shadow records each loadUrl,
        // including javascript: URLs.
        return shadowOf((android.webkit.WebView) web(a).getView()).getLastLoadedUrl();
    }

    /** Waits for the page's function i to be called back: [permanent, args...]. */
    static JSONArray callback(Activity a, int i) throws Exception {
        // Only the prefix is matched, so a callback to the same index from an earlier call already
        // satisfies the wait; a test needing a newer one has to wait for a longer prefix itself.
        String head = "javascript:Activity.callback(" + i + ",";
        TestApp.waitFor(() -> lastUrl(a).startsWith(head));
        String url = lastUrl(a);
        // The head is cut off along with the closing parenthesis. Example:
        // javascript:Activity.callback(4,true,false,null) leaves "true,false,null" and parses to
        // [true,false,null]; the tests read index 1 as success and index 2 as the server's answer.
        return new JSONArray("[" + url.substring(head.length(), url.length() - 1) + "]");
    }

    private static Activity page(String title, String html) {
        return TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", title).putExtra("html", html));
    }

    /**
     * Takes key, value pairs, so an odd number of arguments throws on the last key. The values
     * land in the VariableTools.HTML_VALUE preferences that getDataFromNative answers from.
     */
    private static void store(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, keyValues[i], keyValues[i + 1]);
        }
    }

    /**
     * Compares string forms, so 101 matches both "101" and 101 in the server state; optString
     * gives "" for a missing key, so an empty value would also match rows without it.
     */
    private JSONArray rows(String list, String key, Object value) throws Exception {
        JSONArray all = server.state().getJSONArray(list), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(value).equals(all.getJSONObject(i).optString(key))) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    @Test
    public void createClassPageCreatesTheClassAndGoesHome() throws Exception {
        // tv_createClassNumber opens the createClass page in WebViewActivity, which the next lines
        // follow.
        Activity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        join.findViewById(R.id.tv_createClassNumber).performClick();
        Activity page = TestApp.follow(join);
        assertEquals("file:///android_asset/html/createClass.html", lastUrl(page));
        assertEquals("创建班级", ((TextView) page.findViewById(R.id.tv_use_title)).getText().toString());

        call(page, "doPost", false, "getSubjectList", new JSONObject().put("code", "grade"), new Fn(0));
        assertTrue(callback(page, 0).toString().contains("\"codeName\":\"八年级\""));
        call(page, "doPost", true, "addClassTeacher", new JSONObject().put("gradeCode", "G8").put("className", "5班"), new Fn(1));
        JSONArray back = callback(page, 1);
        // Index 1 of the callback is the success flag and index 2 the server's reply; the new
        // class number is read from its data.
        assertTrue(back.getBoolean(1));
        String classNo = back.getJSONObject(2).getJSONArray("data").getJSONObject(0).getString("classNo");
        JSONObject c = rows("classes", "classNo", classNo).getJSONObject(0);
        assertEquals("5班", c.getString("className"));
        assertEquals("G8", c.getString("gradeCode"));
        // The created class lists only the logged-in teacher.
        assertEquals("[1001]", c.getJSONArray("teachers").toString());

        // gotoMain starts MainActivity and also sets MyApplication.regist.
        call(page, "callCustomNativeMethod", new JSONObject().put("methodName", "gotoMain"), null);
        assertEquals(MainActivity.class.getName(), TestApp.started(page).getComponent().getClassName());
        assertTrue(MyApplication.regist);
    }

    @Test
    public void classListPageListsMyClassesAndOpensOne() throws Exception {
        Activity page = page("班级列表", "classManager");
        call(page, "doPost", true, "getClassList", new JSONObject(), new Fn(0));
        JSONArray result = callback(page, 0).getJSONObject(2).getJSONArray("data").getJSONObject(0).getJSONArray("result");
        // Only teacher 1001's two classes come back, in seeded order.
        assertEquals(2, result.length());
        assertEquals("100101", result.getJSONObject(0).getString("classNo"));
        assertEquals("100102", result.getJSONObject(1).getString("classNo"));

        JSONObject row = new JSONObject().put("className", "1班").put("classNo", "100101").put("gradeName", "七年级").put("classId", 101);
        // openNative starts the named activity with the row passed as the jObject string extra,
        // equal to row.toString().
        call(page, "openNative", "ClassManagerActivity", row, new Fn(1));
        Intent next = TestApp.started(page);
        assertEquals(ClassManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row.toString(), next.getStringExtra("jObject"));

        // An unknown activity name starts nothing and only shows a toast.
        call(page, "openNative", "NoSuchActivity", new JSONObject(), null);
        assertEquals(page.getString(R.string.app_inexistence_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticePageListsPublishesAndClearsTheClassNotices() throws Exception {
        // getDataFromNative answers from this stored value; the page asks with selClassId "" and
        // gets "101" back.
        store("selClassId", "101");
        ClassListBean bean = new ClassListBean();
        bean.setGradeName("七年级");
        bean.setClassName("1班");
        // Opened with a single class bean, the title joins its grade and class names.
        Activity page = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class).putExtra("classList", bean));
        assertEquals("file:///android_asset/html/classNotice.html", lastUrl(page));
        assertEquals("七年级1班", ((TextView) page.findViewById(R.id.tv_class_title)).getText().toString());

        call(page, "getDataFromNative", new JSONObject().put("selClassId", ""), new Fn(0));
        assertEquals("{\"selClassId\":\"101\"}", callback(page, 0).get(1).toString());
        call(page, "doPost", false, "getClassNoticeListT", new JSONObject().put("classId", "101"), new Fn(1));
        assertEquals(2, callback(page, 1).getJSONObject(2).getJSONArray("data").length());
        // The title bar's clear button, which the page hides or shows through the two custom
        // methods below.
        View clear = page.findViewById(R.id.tv_right_character);
        call(page, "callCustomNativeMethod", new JSONObject().put("methodName", "HideEmptyNotifications"), null);
        assertEquals(View.GONE, clear.getVisibility());
        call(page, "callCustomNativeMethod", new JSONObject().put("methodName", "DisplayEmptyNotifications"), null);
        assertEquals(View.VISIBLE, clear.getVisibility());

        // 发布通知: the native sheet; empty text only toasts
        call(page, "callCustomNativeMethod", new JSONObject().put("methodName", "sendNotice"), new Fn(2));
        // sendNotice opens a native sheet rather than a web view.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // With the content empty, send only shows a toast and the sheet stays open.
        sheet.findViewById(R.id.tv_inform_send).performClick();
        assertEquals(page.getString(R.string.toast_inform_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_inform_content)).setText("明天带好作业本");
        sheet.findViewById(R.id.tv_inform_send).performClick();
        // The sheet closes once the post has been sent; the page is then called back with no
        // arguments beyond the permanent flag.
        TestApp.waitFor(() -> !sheet.isShowing());
        assertEquals("[false]", callback(page, 2).toString());
        JSONArray notices = rows("notices", "classId", 101);
        // Two seeded notices plus the new one, added last.
        assertEquals(3, notices.length());
        assertEquals("明天带好作业本", notices.getJSONObject(2).getString("content"));

        // 清空 calls the page, which clears them on the server
        clear.performClick();
        // Clearing does not post by itself: it calls delAllNotice on the page, whose post is sent
        // by hand next.
        assertEquals("javascript:delAllNotice()", lastUrl(page));
        call(page, "doPost", true, "delClassNoticeT", new JSONObject().put("classId", "101"), new Fn(3));
        assertTrue(callback(page, 3).getBoolean(1));
        assertEquals(0, rows("notices", "classId", 101).length());

        // opened with the class list: the title row picks the class
        ArrayList<ClassManagerBean> list = new ArrayList<>();
        // Classes 101 and 102, named 1班 and 2班, so picking the second row must change the title.
        for (int id = 101; id <= 102; id++) {
            ClassManagerBean c = new ClassManagerBean();
            c.setClassId(id);
            c.setGradeName("七年级");
            c.setClassName(id - 100 + "班");
            list.add(c);
        }
        Activity byList = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class).putExtra("cList", list));
        byList.findViewById(R.id.ll_class_down).performClick();
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popup_class);
        // Position 1 is class 102; the list's dialog is the latest one shown after ll_class_down
        // is clicked.
        lv.performItemClick(null, 1, 1);
        assertEquals("七年级2班", ((TextView) byList.findViewById(R.id.tv_class_title)).getText().toString());
    }

    @Test
    public void checkHomeworkPagesGoFromListToStudentsToAnswersAndRetryAfterAnError() throws Exception {
        // The page's class, course and an empty outline detail id, which getDataFromNative
        // returns.
        store("classId", "101", "courseId", "301", "baseOutLineDetailId", "");
        Activity list = page("作业列表", "checkHomework");
        // The callback for Fn(0) is never awaited; the filled object comes back at once and is
        // reused with outlineDetailId added.
        JSONObject d = (JSONObject) call(list, "getDataFromNative", new JSONObject().put("classId", "").put("courseId", ""), new Fn(0));
        call(list, "doPost", true, "getHomeworkListT", d.put("outlineDetailId", ""), new Fn(1));
        JSONArray hw = callback(list, 1).getJSONObject(2).getJSONArray("data");
        assertEquals(2, hw.length());
        assertEquals("第一章 有理数", hw.getJSONObject(0).getString("homeworkName"));
        assertEquals("2/3", hw.getJSONObject(0).getString("studentSubmitInfo"));
        assertEquals("88%", hw.getJSONObject(0).getString("quesCorrectRate"));
        // 课程资源: the goods of the page's course
        call(list, "doPost", false, "getCourseAllTradeByTeacherT", new JSONObject().put("courseId", d.getString("courseId")), new Fn(3));
        JSONArray goods = callback(list, 3).getJSONObject(2).getJSONArray("data");
        assertEquals(1, goods.length());
        assertEquals("有理数 微课讲义", goods.getJSONObject(0).getString("goodsName"));
        // Goods content URLs are built on server.base().
        assertEquals(server.base() + "/files/goods/601.html", goods.getJSONObject(0).getString("goodsContent"));

        // backupDataToNative stores outlineDetailId 401 for the next page; the callback is awaited
        // so the store has finished before that page opens.
        call(list, "backupDataToNative", new JSONObject().put("outlineDetailId", "401"), new Fn(2));
        assertEquals("[false]", callback(list, 2).toString());
        // open starts a new web page named by its first argument, with the second as title.
        call(list, "open", "jobDetails", "作业详情", false, 0, null);
        Activity details = TestApp.follow(list);
        assertEquals("file:///android_asset/html/jobDetails.html", lastUrl(details));
        // The details page's getDataFromNative now includes the stored outline detail id, which
        // narrows the list to homework 501.
        d = (JSONObject) call(details, "getDataFromNative", new JSONObject().put("classId", "").put("courseId", "").put("outlineDetailId", ""), new Fn(0));
        call(details, "doPost", true, "getHomeworkListT", d, new Fn(1));
        assertEquals(501, callback(details, 1).getJSONObject(2).getJSONArray("data").getJSONObject(0).getInt("homeworkId"));
        call(details, "doPost", false, "getHomeworkStudentListT", new JSONObject().put("homeworkId", 501), new Fn(2));
        JSONArray students = callback(details, 2).getJSONObject(2).getJSONArray("data");
        assertEquals(3, students.length());
        assertEquals("{\"studentId\":2001,\"studentName\":\"王小明\",\"submitted\":true,\"correctRate\":\"100%\"}", students.get(0).toString());
        assertFalse(students.getJSONObject(2).getBoolean("submitted"));

        // Stores the chosen homework and student 2002 for the answers page, and waits for the
        // callback before opening it.
        call(details, "backupDataToNative", new JSONObject().put("selCheckHomeworkId", 501).put("studentId", 2002), new Fn(3));
        callback(details, 3);
        call(details, "open", "questionsAnswerInfo", "李小红", false, 0, null);
        Activity answers = TestApp.follow(details);
        // The answers page shows the picture icon used by the next test.
        assertEquals(View.VISIBLE, answers.findViewById(R.id.iv_right_icon_centre).getVisibility());

        // the server gone: the error layout replaces the page; its retry resends to the same function
        server.stop();
        JSONObject q = new JSONObject().put("homeworkId", "501").put("studentId", "2002");
        call(answers, "doPost", true, "getStudentAnswerT", q, new Fn(4));
        // With the server gone, the callback still comes, carrying success false and no data.
        assertEquals("[true,false,null]", callback(answers, 4).toString());
        View error = answers.findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error layout takes the web view's place.
        assertEquals(View.GONE, web(answers).getVisibility());
        // The new server starts from its seed without sessions, so the teacher must log in again
        // before the retry.
        server = TestApp.server();
        TestApp.loginAs("teacher1", "123456");
        answers.findViewById(R.id.b_anew_upload).performClick();
        // Waits on the longer prefix because callback(answers, 4) alone would match the earlier
        // failed callback at once.
        TestApp.waitFor(() -> lastUrl(answers).startsWith("javascript:Activity.callback(4,true,true,"));
        assertEquals(View.GONE, error.getVisibility());
        JSONObject a = callback(answers, 4).getJSONObject(2).getJSONArray("data").getJSONObject(0);
        assertEquals("75%", a.getString("correctRate"));
        assertEquals("{\"no\":3,\"answer\":\"D\",\"rightAnswer\":\"C\",\"isRight\":false}", a.getJSONArray("answerList").get(2).toString());
    }

    @Test
    public void pictureIconShowsTheStudentsPicturesAndOpensOne() throws Exception {
        // The student and outline detail the picture screen reads from the stored page values.
        store("courseId", "301", "outlineDetailId", "401", "studentId", "2001");
        Activity answers = page("王小明", "questionsAnswerInfo");
        answers.findViewById(R.id.iv_right_icon_centre).performClick();
        Activity pics = TestApp.follow(answers);
        assertTrue(pics instanceof ShowStudentPicAC);
        GridView grid = (GridView) pics.findViewById(R.id.gv_pic);
        // The adapter is set only after the pictures arrive from the server, on another thread.
        TestApp.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking position 1 opens the pager on the second picture, with the full list of both
        // URLs.
        grid.performItemClick(null, 1, 1);
        Intent next = TestApp.started(pics);
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(server.base() + "/files/pic/ans-501-2001-1.png", server.base() + "/files/pic/ans-501-2001-2.png"),
                next.getSerializableExtra("image_urls"));
        assertEquals(1, next.getIntExtra("image_index", -1));
    }

    @Test
    public void backGoesHomeOnlyForTheFlaggedPagesAndEveryPageIsAnAsset() throws Exception {
        // With isOnesturt true and isquesss false, back on the checkHomework page starts
        // MainActivity and leaves the page open, while on jobDetails it just finishes.
        MyApplication.isOnesturt = true;
        MyApplication.isquesss = false;
        Activity list = page("章节列表", "checkHomework");
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), TestApp.started(list).getComponent().getClassName());
        assertFalse(list.isFinishing());
        Activity details = page("作业详情", "jobDetails");
        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(details.isFinishing());
        // With isquesss true, the jobDetails return button goes home instead.
        MyApplication.isquesss = true;
        details = page("作业详情", "jobDetails");
        details.findViewById(R.id.ib_use_return).performClick();
        assertEquals(MainActivity.class.getName(), TestApp.started(details).getComponent().getClassName());

        // CheckHomeWorkActivity, which nothing starts, loads the page its "html" extra names
        Activity check = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), CheckHomeWorkActivity.class).putExtra("html", "checkHomework"));
        assertEquals("file:///android_asset/html/checkHomework.html", lastUrl(check));

        // Every page asset must call into Activity; assertEquals on the two checks makes them hold
        // for checkHomework and for none of the other pages.
        for (String name : new String[]{"createClass", "classManager", "classNotice", "checkHomework", "jobDetails", "questionsAnswerInfo"}) {
            InputStream in = RuntimeEnvironment.getApplication().getAssets().open("html/" + name + ".html");
            String html = new java.util.Scanner(in, "utf-8").useDelimiter("\\A").next();
            in.close();
            assertTrue(name, html.contains("Activity."));
            assertEquals(name.equals("checkHomework"), html.contains("\"getCourseAllTradeByTeacherT\", {courseId: d.courseId}")
                    && html.contains("Activity.openNative(\"MultimediaActivity\", {goodsId: g.goodsId}, null)"));
        }
    }
}
