/*
 * Robolectric tests of the main screen for the teachers in the server's data: the home guide,
 * header, books and classes, pull-to-refresh, the profile and class gates, the scan tab, the
 * more-pages and the profile tab. main logs a teacher in with the home guide marked seen and
 * builds MainActivity. loaded waits until the class list has an adapter. gate waits for a new gate
 * dialog, checks its message and clicks the button with the given text. Tests edit the server
 * state between steps to change what the screens receive next.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lzy.okgo.OkGo;
import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.ClassInfoActivity;
import com.pelberio.zypg.teacher.activities.GuideCaptureAc;
import com.pelberio.zypg.teacher.activities.JoinClassActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.MoreClassActivity;
import com.pelberio.zypg.teacher.activities.MoreZypgActivity;
import com.pelberio.zypg.teacher.activities.PerfectActivity;
import com.pelberio.zypg.teacher.activities.WebViewActivity;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen of a logged-in teacher who has seen the home guide. */
    static Activity main(String teacher) throws Exception {
        TestApp.loginAs(teacher, "123456");
        // Marking the guide as seen keeps its dialog from covering the views the tests tap.
        SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "homeguide", false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Activity loaded(Activity main) {
        // The class list gets its adapter once the home data has arrived, so this wait marks the
        // end of loading.
        TestApp.waitFor(() -> ((ListView) main.findViewById(R.id.lv_bjgl)).getAdapter() != null);
        return main;
    }

    /** Waits for a gate dialog other than prev and clicks the button with that text. */
    private static AlertDialog gate(AlertDialog prev, String text, String button) {
        // Comparing with prev tells a newly shown dialog from the one an earlier step left as
        // latest; prev is null for the first gate.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prev);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text, ((TextView) d.findViewById(R.id.tv_bind)).getText().toString());
        // Clicks whichever of the two buttons shows the given text; if neither does, nothing is
        // clicked.
        for (int id : new int[]{R.id.tv_confirm, R.id.tv_cancel}) {
            if (((TextView) d.findViewById(id)).getText().toString().equals(button)) {
                d.findViewById(id).performClick();
            }
        }
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheGuideThenHeaderBooksAndClasses() throws Exception {
        TestApp.loginAs("teacher1", "123456");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The guide has three pages, each closed by its own next button; after the third, the flag
        // checked below is stored as false.
        ShadowDialog.getLatestDialog().findViewById(R.id.home_iv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.home_iv_next2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.home_iv_next3).performClick();
        assertFalse(SharedPreferencesUtils.getBooleanPreferences(VariableTools.HTML_VALUE, "homeguide", true));
        // Taps made before the home data has arrived open nothing, as the null check below shows.
        main.findViewById(R.id.homefrag_linelayout_mystudents).performClick(); // before the data came: nothing opens
        main.findViewById(R.id.frag_iv_booklistmore).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        loaded(main);
        assertTrue(TestApp.screen(main).contains("张明 | 教师 ID: | 1001 | 2 | 我的班级 | 5 | 我的学生 | 批改作业 | "
                + "七年级数学（上） | 七年级1班 | 七年级英语（上） | 七年级1班 | 七年级数学（上） | 七年级2班 | 我的班级 | "
                + "七年级1班 | 班级号： | 100101 | 3 | 名学生 | 七年级2班 | 班级号： | 100102 | 2 | 名学生 | "));
        ImageView pic = (ImageView) main.findViewById(R.id.iv_teacher_portrait);
        // The portrait counts as loaded once Glide has set its drawable.
        TestApp.waitFor(() -> pic.getDrawable() instanceof GlideDrawable); // headerPic from the server
    }

    @Test
    public void pullingTheHomeDownReloadsIt() throws Exception {
        Activity main = loaded(main("teacher1"));
        // Renaming the first user, teacher1, on the server shows whether the pull really reloads
        // the header.
        server.state().getJSONArray("users").getJSONObject(0).put("name", "张明明");
        View sv = main.findViewById(R.id.sv_home);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, then moves to 200 and 400, all at x 200: a 300 px downward drag that
        // starts the pull.
        int[][] events = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}};
        for (int[] e : events) {
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 200, e[1], 0));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.pb_home).getVisibility()); // pullDown()
        // Inside this block the release that starts the refresh and the scan tap are both sent
        // before the server answers either, so two requests are pending together.
        synchronized (server) { // 服务端答复前又点了扫码：两处的结果各回各处
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 400, 0));
            main.findViewById(R.id.ll_click_richscan).performClick();
        }
        TestApp.waitFor(() -> text(main, R.id.tv_tc_name).equals("张明明")); // refresh()
        // The scan tap's reply still leads to the scan guide, while the refresh's reply updates
        // the name.
        assertEquals(GuideCaptureAc.class.getName(), TestApp.started(main).getComponent().getClassName());
    }

    @Test
    public void gatesLeadToProfileJoinClassOrLogin() throws Exception {
        Activity main = main("teacher2");
        // teacher2's profile is incomplete: the gate leads to the profile screen and the main
        // screen finishes.
        AlertDialog d = gate(null, "资料尚未完善,请完善资料!", "完善资料");
        assertEquals(PerfectActivity.class.getName(), TestApp.started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        Activity main3 = main("teacher3");
        // teacher3 has no class; passing d keeps the first teacher's dialog from being taken for
        // this one.
        d = gate(d, "尚未加入班级,请加入!", "加入班级");
        assertEquals(JoinClassActivity.class.getName(), TestApp.started(main3).getComponent().getClassName());

        Activity again = main("teacher3");
        // The session is read before switching accounts so the test can check afterwards that the
        // server removed it.
        String session = SQLiteUtils.gainLoginDataTB().getS();
        gate(d, "尚未加入班级,请加入!", "切换账号");
        assertTrue(TestApp.follow(again) instanceof AppLoginActivity);
        assertTrue(again.isFinishing());
        assertFalse(server.state().getJSONObject("sessions").has(session));
    }

    @Test
    public void scanTabOpensTheScanGuideWhenTheTeacherHasAClass() throws Exception {
        Activity main = loaded(main("teacher1"));
        main.findViewById(R.id.ll_click_richscan).performClick();
        assertEquals(GuideCaptureAc.class.getName(), TestApp.started(main).getComponent().getClassName());
    }

    @Test
    public void scanTabGatesFollowTheServer() throws Exception {
        // me is the first user, teacher1; it is edited in place, so later requests see each
        // change.
        JSONObject me = server.state().getJSONArray("users").getJSONObject(0);
        Activity main = loaded(main("teacher1"));
        // Removing subjectId after the home has loaded makes the scan tab's own check hit the
        // profile gate.
        me.remove("subjectId");
        main.findViewById(R.id.ll_click_richscan).performClick();
        AlertDialog d = gate(null, "资料尚未完善,请完善资料!", "完善资料");
        assertEquals(PerfectActivity.class.getName(), TestApp.started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Putting a subjectId back lets teacher1 pass the profile gate again for the next part.
        me.put("subjectId", "02");
        Activity main2 = loaded(main("teacher1"));
        JSONArray classes = server.state().getJSONArray("classes");
        // Emptying every class's teachers leaves teacher1 without a class, so the scan tab shows
        // the join-class gate.
        for (int i = 0; i < classes.length(); i++) {
            classes.getJSONObject(i).put("teachers", new JSONArray());
        }
        main2.findViewById(R.id.ll_click_richscan).performClick();
        gate(d, "尚未加入班级,请加入!", "切换账号");
        assertTrue(TestApp.follow(main2) instanceof AppLoginActivity);
        assertTrue(main2.isFinishing());
    }

    @Test
    public void moreClassesAndTheHomeworkListOpenTheirPages() throws Exception {
        Activity main = loaded(main("teacher1"));
        main.findViewById(R.id.homefrag_linelayout_myclass).performClick();
        Activity more = TestApp.follow(main);
        assertTrue(more instanceof MoreClassActivity);
        ListView classes = (ListView) more.findViewById(R.id.moreclass_lv_bjgl);
        TestApp.waitFor(() -> classes.getAdapter() != null);
        assertTrue(TestApp.screen(more).endsWith("我的班级 | 七年级1班 | 班级号： | 100101 | 3 | 名学生 | 七年级2班 | 班级号： | 100102 | 2 | 名学生 | "));
        // The second row is class 102: its bean goes into the intent and selClassId is saved.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        Intent info = TestApp.started(more);
        assertEquals(ClassInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(102, ((ClassListBean) info.getSerializableExtra("classList")).getClassId());
        assertEquals("102", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "selClassId"));

        main.findViewById(R.id.frag_iv_booklistmore).performClick();
        Activity zypg = TestApp.follow(main);
        assertTrue(zypg instanceof MoreZypgActivity);
        assertTrue(TestApp.screen(zypg).endsWith("批改作业 | 七年级数学（上） | 七年级1班 | 七年级英语（上） | 七年级1班 | 七年级数学（上） | 七年级2班 | "));
        ListView books = (ListView) zypg.findViewById(R.id.more_lv_pgzy);
        // The third row is the math book of the second class, so it stores classId 102 and
        // courseId 301.
        books.performItemClick(books.getChildAt(2), 2, 2);
        // The homework-list guide shows on its first use; skipping it continues to the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.skipguide).performClick(); // the homework-list guide, first time
        Intent web = TestApp.started(zypg);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("checkHomework", web.getStringExtra("html"));
        assertEquals("102", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "classId"));
        assertEquals("301", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "courseId"));

        ListView home = (ListView) main.findViewById(R.id.lv_pgzy);
        // The second row of the home list stores courseId 302.
        home.performItemClick(home.getChildAt(1), 1, 1); // guide seen: straight to the page
        assertEquals("checkHomework", TestApp.started(main).getStringExtra("html"));
        assertEquals("302", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "courseId"));
    }

    @Test
    public void homeRepliesThatComeAfterTheProfileTabOpenedAreDropped() throws Exception {
        TestApp.loginAs("teacher4", "123456");
        SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "homeguide", false);
        Activity main;
        synchronized (server) { // 首页的答复回来之前就点了我的
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ll_click_pron).performClick();
        }
        // Waits until OkGo has no running calls and the main looper is idle, so every reply has
        // been handled.
        TestApp.waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        // After all replies have been handled, the name field still shows teacher4's name.
        assertEquals("李娜", text(main, R.id.tv_teacher_name));
    }

    @Test
    public void profileTabShowsPictureNameAndId() throws Exception {
        Activity main = loaded(main("teacher1"));
        main.findViewById(R.id.ll_click_pron).performClick();
        // The id text appears once the profile data has arrived.
        TestApp.waitFor(() -> text(main, R.id.tv_teacher_school).equals("教师 ID:1001"));
        assertEquals("张明", text(main, R.id.tv_teacher_name));
        ImageView pic = (ImageView) main.findViewById(R.id.iv_teacher_portrait);
        TestApp.waitFor(() -> pic.getDrawable() instanceof GlideDrawable);

        // targetPage is set beforehand so the test can see that the tap clears it.
        SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "targetPage", "homePage");
        main.findViewById(R.id.ll_my_gradle).performClick();
        assertEquals("", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "targetPage"));
    }
}
