/*
 * Exercises the login screen and the startup screen against the stub server. login() builds the
 * login activity and fills both fields without pressing anything, so each test clicks the login
 * button itself. A good login is checked three ways: through the row saved by SQLiteUtils, through
 * the server's "sessions" object, and through the "state"/"user" preferences that hold the
 * remember flag and the credentials. The other tests turn remembering off and confirm that the
 * next start from the splash screen lands on login without a toast. They also cover a server-side
 * password refusal and the two local empty-field checks.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.widget.EditText;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.StartApplicationActivity;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
     * Returns the activity before any click, so a test can still change the fields or the remember
     * box.
     */
    private static Activity login(String username, String password) {
        Activity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    @Test
    public void seededTeacherLogsInAndIsRemembered() throws Exception {
        Activity login = login("teacher1", "123456");
        login.findViewById(R.id.b_immediately_login).performClick();
        assertTrue(TestApp.follow(login) instanceof MainActivity);
        assertTrue(login.isFinishing());
        LoginInfo row = SQLiteUtils.gainLoginDataTB();
        assertEquals("teacher1", row.getLoginName());
        assertEquals("张明", row.getUserName());
        // The saved row's session key looks up the server's "sessions" object, whose value is the
        // user id the server holds for that login, 1001 for teacher1.
        assertEquals(1001, server.state().getJSONObject("sessions").getInt(row.getS()));
        // No preference was set beforehand, so remembering is on after a plain login, and both
        // name and password are stored.
        assertTrue(SharedPreferencesUtils.getBooleanPreferences("state", "keep"));
        assertEquals("teacher1", SharedPreferencesUtils.getStringPreferences("user", "username"));
        assertEquals("123456", SharedPreferencesUtils.getStringPreferences("user", "password"));
    }

    @Test
    public void withRememberOffTheNextStartShowsTheLoginScreen() {
        // 上次记住了密码
        SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
        // These are seeded before the activity is built, so the screen opens with the remembered
        // name and password already in place.
        SharedPreferencesUtils.setStringPreferences("user", "username", "teacher2");
        SharedPreferencesUtils.setStringPreferences("user", "password", "123456");
        ActivityController<AppLoginActivity> c = Robolectric.buildActivity(AppLoginActivity.class).setup();
        Activity login = c.get();
        // The click turns the remember box off; the resume below must not turn it back on.
        login.findViewById(R.id.cb_remember_password).performClick();
        c.pause().resume(); // 切出再回来：上次的号码和密码已填好，仍不记住
        login.findViewById(R.id.b_immediately_login).performClick();
        assertTrue(TestApp.follow(login) instanceof MainActivity);
        // Logging in with the box off stores keep as false and empties the saved name.
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("state", "keep"));
        assertEquals("", SharedPreferencesUtils.getStringPreferences("user", "username"));

        // Clearing toasts first lets the null check below prove that the splash route raised no
        // toast of its own.
        ShadowToast.reset();
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        // With keep false, the splash screen goes to login rather than logging in by itself.
        assertTrue(TestApp.follow(splash) instanceof AppLoginActivity);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsWhy() throws Exception {
        Activity login = login("teacher1", "654321");
        login.findViewById(R.id.b_immediately_login).performClick();
        // A wrong password is refused by the server, and its answer arrives asynchronously, so any
        // toast is awaited first.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_password)).setText("");
        // An empty password is refused locally, so its toast is there at once.
        login.findViewById(R.id.b_immediately_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText(" ");
        // A name of a single space is refused as empty. The password is still empty here, so the
        // name check takes precedence over the password check.
        login.findViewById(R.id.b_immediately_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // An empty sessions object shows that none of the three attempts, including the wrong
        // password, created a session.
        assertEquals(0, server.state().getJSONObject("sessions").length());
    }
}
