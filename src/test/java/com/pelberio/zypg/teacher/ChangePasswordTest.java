/*
 * Tests the change-password screen against the server: a valid change reaches both the server and
 * the stored preferences, and bad input is refused with a toast. submit fills the three fields,
 * clears toasts and taps the button. It waits for a toast only when waitForServer is true, because
 * the local checks toast at once, during the click.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.ChangePasswordActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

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
public class ChangePasswordTest {
    private StubServer server;
    private Activity a;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        TestApp.loginAs("teacher1", "123456");
        a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String old, String neu, String again, boolean waitForServer) {
        ((TextView) a.findViewById(R.id.et_original_password)).setText(old);
        ((TextView) a.findViewById(R.id.et_new_password)).setText(neu);
        ((TextView) a.findViewById(R.id.et_again_new_password)).setText(again);
        // Clearing the toasts first lets the wait below tell a new toast from one left by an
        // earlier submit.
        ShadowToast.reset();
        a.findViewById(R.id.b_modify_and_landing).performClick();
        TestApp.waitFor(() -> !waitForServer || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        submit("123456", "654321", "654321", true);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The password saved on the device follows the change.
        assertEquals("654321", SharedPreferencesUtils.getStringPreferences("user", "password"));
        // Logging in again with the new password shows that the server stored it too.
        TestApp.loginAs("teacher1", "654321"); // 服务端以新密码登录
    }

    @Test
    public void wrongOldOrDifferentNewPasswordsAreRefused() throws Exception {
        submit("111111", "654321", "654321", true);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Mismatched new passwords are refused before any request is sent, so there is nothing to
        // wait for.
        submit("123456", "654321", "654322", false);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit("", "654321", "654321", false);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // None of the three refused submits changed the first user's password on the server.
        assertEquals("123456", server.state().getJSONArray("users").getJSONObject(0).getString("password"));
    }
}
