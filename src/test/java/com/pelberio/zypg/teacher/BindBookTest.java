/*
 * Robolectric tests of binding a book to a class by scanning its code, once from the class
 * management screen and once from the bind prompt on the home screen. Each test gets a fresh
 * server from TestApp.server(), logs in as teacher1 and stops the server afterwards. Results are
 * checked on screen, in toasts and in the server's bindings list.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.pelberio.zypg.teacher.activities.BindBookActivity;
import com.pelberio.zypg.teacher.activities.CaptureActivity;
import com.pelberio.zypg.teacher.activities.ClassManagerActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindBookTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        TestApp.loginAs("teacher1", "123456");
        // Gives every media source a 200 ms duration and no preparation delay, so any MediaPlayer
        // the scan screens create can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void classManagementBindsTheBookToItsClass() throws Exception {
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), ClassManagerActivity.class)
                .putExtra("jObject", "{\"className\":\"2班\",\"classNo\":\"100102\",\"gradeName\":\"七年级\",\"classId\":\"102\"}");
        Activity classm = TestApp.launch(manage);
        classm.findViewById(R.id.ll_bindclassbook).performClick();
        CaptureActivity cap = ScanTest.scanner(TestApp.started(classm)).get();
        // The first code names a book class 102 already has, so only a toast comes back and the
        // same scanner is then fed a second code.
        ScanTest.show("http://example.invalid/q?m=PC1001"); // 2班 has it already
        TestApp.waitFor(() -> "该班级已绑定此教材".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by 1500 ms so that main-thread work delayed after the first
        // result has run before the next code is shown.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        ScanTest.show("http://example.invalid/q?m=PC1002"); // 1班 has it, 2班 not
        Activity bind = TestApp.follow(cap);
        assertTrue(bind instanceof BindBookActivity);
        // The binding screen shows the scanned book and offers only the class from the extra,
        // followed by the two buttons.
        assertTrue(TestApp.texts(bind.getWindow().getDecorView()).endsWith("七年级英语（上） | 请选择要绑定书籍的班级 | 七年级 | 2班 | 取消 | 确定 | "));
        bind.findViewById(R.id.btn_confim).performClick();
        TestApp.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isFinishing());
        // The class screen stays open beneath the binding screen, so finishing the bind returns
        // the user to it.
        assertFalse(classm.isFinishing());
        // The new record holds class 102 from the extra, course 302 from the scanned book and
        // teacher1's id 1001 as its creator.
        assertTrue(server.state().getJSONArray("bindings").toString().contains("{\"classId\":102,\"courseId\":302,\"createPerson\":1001}"));
    }

    @Test
    public void bindPromptOnHomeReturnsToHomeAfterBinding() throws Exception {
        // With no bindings at all on the server, the home screen shows the prompt to bind a book.
        server.state().put("bindings", new JSONArray());
        MyApplication.regist = true;
        // Both guide flags are stored as seen so that the bind prompt is the only dialog on top.
        SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "homeguide", false); // guides seen
        SharedPreferencesUtils.setBooleanPreferences("isfirst", "firstscan", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestApp.texts(prompt.getWindow().getDecorView()).contains("您尚未绑定书籍，是否立即绑定"));
        prompt.findViewById(R.id.tv_confirm).performClick();
        ActivityController<CaptureActivity> scan = ScanTest.scanner(TestApp.started(main));
        ScanTest.show("http://example.invalid/q?m=PC1003");
        Activity bind = TestApp.follow(scan.get());
        // Ends the scanner the way the system would once it has finished, before the bind is
        // confirmed.
        scan.pause().stop().destroy(); // the system ends the finished scanner
        bind.findViewById(R.id.btn_confim).performClick();
        Intent next = TestApp.started(bind);
        // When binding starts from the home prompt, confirming starts the main screen again
        // instead of only finishing.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The home prompt binds to class 101, and the code scanned here gives course 303.
        assertTrue(server.state().getJSONArray("bindings").toString().contains("{\"classId\":101,\"courseId\":303,\"createPerson\":1001}"));
    }
}
