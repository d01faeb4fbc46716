/*
 * Exercises teacher sign-up against the stub server, which records the SMS code it issues for each
 * phone number. askCode() walks from the login screen to the registration screen and requests a
 * code. register() fills in code and password and submits, and user() finds a server user record
 * by mobile number. The tests cover a full registration, including the local login row, the server
 * session and the saved preferences. They also cover a registration completed after the screen is
 * recreated, and refusals for a taken number or a wrong code.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.widget.EditText;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.PerfectActivity;
import com.pelberio.zypg.teacher.activities.RegistActivity;
import com.pelberio.zypg.teacher.bean.LoginInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 从登录页打开注册页，填号码并点"获取验证码" */
    private static Activity askCode(String phone) {
        Activity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        Activity regist = TestApp.follow(login);
        assertTrue(regist instanceof RegistActivity);
        ((EditText) regist.findViewById(R.id.et_regist_phone2)).setText(phone);
        regist.findViewById(R.id.btn_regist_code).performClick();
        // The code request answers later, so this waits for its toast, whether success or refusal,
        // before the caller reads it.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return regist;
    }

    private static void register(Activity regist, String code, String password) {
        ((EditText) regist.findViewById(R.id.et_regist_code)).setText(code);
        ((EditText) regist.findViewById(R.id.regist_psw)).setText(password);
        regist.findViewById(R.id.regist_btn).performClick();
    }

    private JSONObject user(String phone) throws Exception {
        JSONArray users = server.state().getJSONArray("users");
        // Linear search over the stub's users; returns null when no record has that mobile number,
        // which the refusal test relies on.
        for (int i = 0; i < users.length(); i++) {
            if (phone.equals(users.getJSONObject(i).getString("mobileNum"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void newNumberRegistersLogsInAndOpensTheProfileScreen() throws Exception {
        Activity regist = askCode("13900000009");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        EditText phone = (EditText) regist.findViewById(R.id.et_regist_phone2);
        // Once the code is sent, the test expects both the phone field and the code button to be
        // disabled.
        TestApp.waitFor(() -> !phone.isEnabled());
        assertFalse(regist.findViewById(R.id.btn_regist_code).isEnabled());

        // lastSmsCode reads the code the stub issued for this number, so the submission carries
        // the right code.
        register(regist, server.lastSmsCode("13900000009"), "abc123");
        assertTrue(TestApp.follow(regist) instanceof PerfectActivity);
        assertTrue(regist.isFinishing());
        JSONObject u = user("13900000009");
        assertEquals("13900000009", u.getString("userName"));
        assertEquals("abc123", u.getString("password"));
        assertTrue(u.getBoolean("teacher"));
        LoginInfo row = SQLiteUtils.gainLoginDataTB();
        assertEquals(u.getString("userId"), row.getUserId());
        // The session token stored in the local row must map, in the server's sessions object, to
        // the new user's id.
        assertEquals(u.getInt("userId"), server.state().getJSONObject("sessions").getInt(row.getS()));
        // Registration also keeps the login and stores the phone number and password in the user
        // preferences.
        assertTrue(SharedPreferencesUtils.getBooleanPreferences("state", "keep"));
        assertEquals("13900000009", SharedPreferencesUtils.getStringPreferences("user", "username"));
        assertEquals("abc123", SharedPreferencesUtils.getStringPreferences("user", "password"));
    }

    @Test
    public void codeSentBeforeTheScreenIsRecreatedStillRegisters() throws Exception {
        ActivityController<RegistActivity> c = Robolectric.buildActivity(RegistActivity.class).setup();
        EditText phone = (EditText) c.get().findViewById(R.id.et_regist_phone2);
        phone.setText("13900000007");
        c.get().findViewById(R.id.btn_regist_code).performClick();
        TestApp.waitFor(() -> !phone.isEnabled());
        // recreate() destroys and rebuilds the activity as a configuration change would.
        // register() then types only code and password, so the phone number sent with them must
        // survive into the new instance.
        Activity regist = c.recreate().get(); // 如旋转屏幕
        register(regist, server.lastSmsCode("13900000007"), "abc123");
        assertTrue(TestApp.follow(regist) instanceof PerfectActivity);
        assertEquals("abc123", user("13900000007").getString("password"));
    }

    @Test
    public void takenNumberOrWrongCodeIsRefused() throws Exception {
        askCode("13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // A taken number is refused before any code is issued, so the stub holds none for it.
        assertNull(server.lastSmsCode("13800000001"));

        ShadowToast.reset();
        Activity regist = askCode("13900000008");
        // Also waits until the stub has recorded the code for this number before reading it.
        TestApp.waitFor(() -> server.lastSmsCode("13900000008") != null);
        ShadowToast.reset();
        String code = server.lastSmsCode("13900000008");
        // Submits whichever of the two fixed codes differs from the real one, so the code is wrong
        // even if the stub issued 000000.
        register(regist, code.equals("000000") ? "111111" : "000000", "abc123");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // The refused registration creates no user record.
        assertNull(user("13900000008"));
    }
}
