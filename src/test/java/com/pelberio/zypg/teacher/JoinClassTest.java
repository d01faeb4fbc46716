/*
 * Drives the class-joining screens against the stub server and checks both the screen that follows
 * and the server's stored class data. Each test logs in first. It then types a number into the
 * class-number field and presses confirm through join(), and reads the appended teacher ids back
 * through teachersOf(). One test follows the first-time path from the join screen to the main
 * screen. The other covers an unknown number, switching account, and the in-app join screen with
 * its local six-digit check, and confirms the "targetPage" preference is emptied once either
 * screen is destroyed.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.JoinClassActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.MyJoinClassActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {
    /**
     * Obtained before each test and stopped after it; its state() is how the tests see what the
     * app's requests changed.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the class-number text and clicks confirm, so the number is sent exactly as typed and
     * any length check is the activity's own.
     */
    private static void join(Activity a, String classNo) {
        ((TextView) a.findViewById(R.id.tv_classNumber)).setText(classNo);
        a.findViewById(R.id.btn_confim).performClick();
    }

    /**
     * Indexes the server's "classes" array by position, not by class number, so teachersOf(2) is
     * the third stored class.
     */
    private JSONArray teachersOf(int i) throws Exception {
        return server.state().getJSONArray("classes").getJSONObject(i).getJSONArray("teachers");
    }

    @Test
    public void joiningByNumberOpensTheMainScreen() throws Exception {
        TestApp.loginAs("teacher3", "123456");
        // Only the home-guide flag is switched off; the join screen's own guide still opens and is
        // skipped on the next line.
        SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "homeguide", false);
        Activity a = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.skipguide1).performClick(); // first-time guide
        join(a, "100201");
        Activity main = TestApp.follow(a);
        assertTrue(main instanceof MainActivity);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // Id 1003 comes after the existing 1004, so a join appends the teacher to the end of the
        // class's list.
        assertEquals("[1004,1003]", teachersOf(2).toString());
        // class 103 has no book yet: the one-time prompt after joining
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未绑定书籍，是否立即绑定", ((TextView) prompt.findViewById(R.id.tv_bind)).getText().toString());
        // The screen text is joined with " | "; the counts show one class and the book area shows
        // no book.
        assertTrue(TestApp.screen(main).contains("刘伟 | 教师 ID: | 1003 | 1 | 我的班级 | 1 | 我的学生 | 批改作业 | 暂无书籍"));
    }

    @Test
    public void wrongNumberSwitchAccountAndTheInAppVariant() throws Exception {
        TestApp.loginAs("teacher3", "123456");
        ActivityController<JoinClassActivity> c = Robolectric.buildActivity(JoinClassActivity.class).setup();
        Activity a = c.get();
        // Opening the join screen stores "homePage" as targetPage; the checks after destroy expect
        // it empty again.
        assertEquals("homePage", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "targetPage"));
        // No stored class has this number; the refusal comes back asynchronously, hence the wait
        // for its toast.
        join(a, "999999");
        TestApp.waitFor(() -> "班级不存在，请核对班级编号".equals(ShadowToast.getTextOfLatestToast()));
        // The switch-account control opens the login screen and finishes the join screen, as the
        // next two asserts check.
        a.findViewById(R.id.qh_username).performClick();
        assertTrue(TestApp.follow(a) instanceof AppLoginActivity);
        assertTrue(a.isFinishing());
        // Running the controller to destroy makes the activity's teardown run before the
        // preference is read.
        c.pause().stop().destroy();
        assertEquals("", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "targetPage"));

        TestApp.loginAs("teacher3", "123456");
        ActivityController<MyJoinClassActivity> m = Robolectric.buildActivity(MyJoinClassActivity.class).setup();
        // Five digits are refused locally: the toast is read at once, with no wait for a server
        // reply.
        join(m.get(), "10020");
        assertEquals("请输入6位正确的班级号", ShadowToast.getTextOfLatestToast());
        join(m.get(), "100101");
        // The in-app variant finishes itself instead of opening the main screen, so the test waits
        // for isFinishing.
        TestApp.waitFor(() -> m.get().isFinishing());
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // The first class already held 1001 and 1004; 1003 is appended last.
        assertEquals("[1001,1004,1003]", teachersOf(0).toString());
        m.pause().stop().destroy();
        assertEquals("", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "targetPage"));
    }
}
