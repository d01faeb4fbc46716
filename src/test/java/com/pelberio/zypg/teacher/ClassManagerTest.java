/*
 * Tests the class management screen when it is opened the way the class list web page opens it,
 * through a JS prompt message. openFromPage logs in, launches the web screen, sends an openNative
 * message to its chrome client and builds ClassManagerActivity from the intent the page started.
 * It then waits until both the book list and the teacher grid have adapters. addTeacher opens the
 * add-teacher screen and submits an id. The tests compare screen text and the server's state.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AddClassTeacherAC;
import com.pelberio.zypg.teacher.activities.ClassManagerActivity;
import com.pelberio.zypg.teacher.activities.WebViewActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClassManagerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** teacher1 on the class list page, which calls Activity.openNative("ClassManagerActivity", {...}, fn) for class 101. */
    private static ActivityController<ClassManagerActivity> openFromPage() throws Exception {
        TestApp.loginAs("teacher1", "123456");
        Activity page = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "班级列表").putExtra("html", "classManager"));
        WebView web = (WebView) page.findViewById(R.id.wv_context_html);
        JSONObject cls = new JSONObject().put("className", "1班").put("classNo", "100101").put("gradeName", "七年级").put("classId", "101");
        // The message gives the method, the JS type of each argument and the arguments themselves;
        // the argument typed as a function is passed as the number 0.
        String msg = new JSONObject().put("method", "openNative").put("types", new JSONArray("[\"string\",\"object\",\"function\"]"))
                .put("args", new JSONArray().put("ClassManagerActivity").put(cls).put(0)).toString();
        // The prompt result does nothing, because the test only needs the activity the page
        // starts.
        web.getWebChromeClient().onJsPrompt(web, "", msg, "", new JsPromptResult() {
            public void confirm(String s) {
            }

            public void confirm() {
            }

            public void cancel() {
            }
        });
        // The intent the page started carries the class data, so the activity is built from it and
        // not from an empty intent.
        ActivityController<ClassManagerActivity> c = Robolectric.buildActivity(ClassManagerActivity.class, TestApp.started(page)).setup();
        ListView books = (ListView) c.get().findViewById(R.id.liv_classbook);
        TestApp.waitFor(() -> books.getAdapter() != null && ((GridView) c.get().findViewById(R.id.test_gridview)).getAdapter() != null);
        return c;
    }

    private static Activity addTeacher(ActivityController<ClassManagerActivity> c, String id) {
        c.get().findViewById(R.id.ll_addclassteacher).performClick();
        // Paused here and resumed later in the test, as when leaving the screen and coming back;
        // the added teacher appears only after that resume.
        c.pause();
        Activity add = TestApp.follow(c.get());
        assertTrue(add instanceof AddClassTeacherAC);
        ((TextView) add.findViewById(R.id.et_tec_id)).setText(id);
        add.findViewById(R.id.btn_confim).performClick();
        return add;
    }

    @Test
    public void teachersAndBooksLoadOwnBookIsDeletedAndATeacherIsAdded() throws Exception {
        ActivityController<ClassManagerActivity> c = openFromPage();
        Activity a = c.get();
        assertTrue(TestApp.screen(a).contains("任课老师 | 数 | 张明 | 英 | 李娜 | 添加班级任课老师 | 绑定班级课本 | 七年级数学（上） | 七年级英语（上） | "));
        ListView books = (ListView) a.findViewById(R.id.liv_classbook);
        // The second book was bound by teacher 1004 (see the remaining bindings below), so its
        // delete button is hidden; only the first, bound by teacher1, can be deleted.
        assertEquals(View.GONE, books.getChildAt(1).findViewById(R.id.ib_delete).getVisibility()); // bound by teacher4
        books.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        // Confirms the deletion in the dialog the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && books.getAdapter().getCount() == 1);
        // Left on the server are the binding of the other class and the one made by teacher 1004.
        assertEquals("[{\"classId\":102,\"courseId\":301,\"createPerson\":1001},{\"classId\":101,\"courseId\":302,\"createPerson\":1004}]",
                server.state().getJSONArray("bindings").toString());

        Activity add = addTeacher(c, "1003");
        TestApp.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The added id is appended to the teachers of the first class, class 101.
        assertEquals("[1001,1004,1003]", server.state().getJSONArray("classes").getJSONObject(0).getJSONArray("teachers").toString());
        c.resume();
        TestApp.waitFor(() -> TestApp.screen(a).contains("数 | 张明 | 英 | 李娜 | 语 | 刘伟 | "));
    }

    @Test
    public void addTeacherRefusesEmptyUnknownOrIncompleteIds() throws Exception {
        ActivityController<ClassManagerActivity> c = openFromPage();
        Activity add = addTeacher(c, "");
        assertEquals("请输入教师ID", ShadowToast.getTextOfLatestToast());
        // An unknown id, a teacher whose profile is incomplete and one already in the class, each
        // paired with the toast it must give.
        for (String[] t : new String[][]{{"1099", "该教师不存在，请核对教师ID"}, {"1002", "该教师尚未完善资料"}, {"1004", "该教师已在班级中"}}) {
            ((TextView) add.findViewById(R.id.et_tec_id)).setText(t[0]);
            add.findViewById(R.id.btn_confim).performClick();
            TestApp.waitFor(() -> t[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No refused id reached the class's teacher list, and the add screen stays open for
        // another try.
        assertEquals("[1001,1004]", server.state().getJSONArray("classes").getJSONObject(0).getJSONArray("teachers").toString());
        assertTrue(!add.isFinishing());
    }
}
