/*
 * Drives the profile-completion screen for teacher2, an account with no subject yet, against the
 * stub server that setUp obtains and tearDown stops. perfect() logs in, builds the screen and
 * waits for the subject grid to fill. save() types a name and taps the next-step button. One test
 * picks a subject, checks that only that cell shows as picked, and checks the next screen and the
 * saved user record. The other checks that a long name and a missing subject are refused, then
 * that switching account logs out.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.JoinClassActivity;
import com.pelberio.zypg.teacher.activities.PerfectActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileCompletionTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The profile-completion screen of teacher2 (no subject yet), with the subject grid loaded. */
    private static Activity perfect() throws Exception {
        TestApp.loginAs("teacher2", "123456");
        Activity a = Robolectric.buildActivity(PerfectActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview_class);
        // Waits until the grid has at least one cell, since reading or tapping cells before then
        // would find none.
        TestApp.waitFor(() -> grid.getChildCount() > 0);
        return a;
    }

    private static void save(Activity a, String name) {
        ((TextView) a.findViewById(R.id.tv_name)).setText(name);
        a.findViewById(R.id.btn_nextstep).performClick();
    }

    @Test
    public void subjectAndNameAreSavedThenJoinClassOpens() throws Exception {
        Activity a = perfect();
        assertTrue(TestApp.screen(a).contains("请选择学科 | 语文 | 数学 | 英语 | 物理 | 化学 | 生物 | 历史 | 地理 | 道德与法治 | "
                + "信息技术 | 音乐 | 美术 | 下一步 | 切换账号 | "));
        // 十二个科目多于一屏：点第十一个，只有它显示为选中
        GridView grid = (GridView) a.findViewById(R.id.gridview_class);
        // Position 10 is the eleventh of the twelve subjects; the loop below expects its cell
        // alone in the picked colour, and the saved subjectId to be "11".
        grid.performItemClick(grid.getChildAt(10), 10, 10);
        for (int i = 0; i < 12; i++) {
            TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.tv_classname);
            assertEquals(a.getResources().getColor(i == 10 ? R.color.topbar_3 : R.color.app_bfbfc0), cell.getCurrentTextColor());
        }
        save(a, "王芳芳");
        assertEquals(JoinClassActivity.class.getName(), TestApp.started(a).getComponent().getClassName());
        // Index 1 of the stub's users array is the record this test expects the save to update.
        JSONObject me = server.state().getJSONArray("users").getJSONObject(1);
        assertEquals("11", me.getString("subjectId"));
        assertEquals("王芳芳", me.getString("name"));
    }

    @Test
    public void longNameOrNoSubjectIsRefusedAndSwitchAccountLogsOut() throws Exception {
        Activity a = perfect();
        // This name has 21 characters, one over the 20 the toast allows, so nothing is saved.
        save(a, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("姓名最多不能超过20个汉字", ShadowToast.getTextOfLatestToast());
        // A valid name with no subject tapped is still refused, and the user record gains no
        // subjectId.
        save(a, "王芳芳");
        assertEquals("请选择学科", ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().getJSONArray("users").getJSONObject(1).has("subjectId"));

        a.findViewById(R.id.qh_user).performClick();
        assertTrue(TestApp.follow(a) instanceof AppLoginActivity);
        assertTrue(a.isFinishing());
        // Switching account must end every session on the stub server, leaving the sessions object
        // empty.
        assertEquals(0, server.state().getJSONObject("sessions").length());
    }
}
