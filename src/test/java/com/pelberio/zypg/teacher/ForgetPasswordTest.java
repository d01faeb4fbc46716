/*
 * Tests the password-reset screen: requesting an SMS code, then resetting the password with that
 * code. reset fills the code and the new password, clears toasts, taps the button and waits for
 * the reply toast. The test reads the code from the server with lastSmsCode, so it knows the right
 * code and can build a wrong one.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.widget.EditText;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.ForgetPassActivityNew;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void reset(Activity forget, String code, String password) {
        ShadowToast.reset();
        ((EditText) forget.findViewById(R.id.et_foget_code)).setText(code);
        ((EditText) forget.findViewById(R.id.foget_psw)).setText(password);
        forget.findViewById(R.id.foget_btn).performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void unregisteredNumberIsToldWhy() {
        Activity forget = Robolectric.buildActivity(ForgetPassActivityNew.class).setup().get();
        EditText phone = (EditText) forget.findViewById(R.id.et_foget_phone);
        phone.setText("13900000007");
        forget.findViewById(R.id.btn_foget_code).performClick();
        // The code is read from the server only after the phone field has been disabled by the
        // request.
        TestApp.waitFor(() -> !phone.isEnabled());
        // Even with the code the server sent, the reset of an unregistered number is refused.
        reset(forget, server.lastSmsCode("13900000007"), "new654");
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void codeResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        ActivityController<AppLoginActivity> controller = Robolectric.buildActivity(AppLoginActivity.class).setup();
        Activity login = controller.get();
        login.findViewById(R.id.tv_forgetpsw).performClick();
        Activity forget = TestApp.follow(login);
        assertTrue(forget instanceof ForgetPassActivityNew);
        EditText phone = (EditText) forget.findViewById(R.id.et_foget_phone);
        phone.setText("13800000002");
        forget.findViewById(R.id.btn_foget_code).performClick();
        TestApp.waitFor(() -> !phone.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = server.lastSmsCode("13800000002");

        // Picks a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        reset(forget, code.equals("000000") ? "111111" : "000000", "new654");
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        reset(forget, code, "new654");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // This number belongs to the second user in the server's list, index 1.
        assertEquals("new654", server.state().getJSONArray("users").getJSONObject(1).getString("password"));

        // 回到登录页：新的号码和密码已填好，登录成功
        controller.pause().resume();
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("new654", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        login.findViewById(R.id.b_immediately_login).performClick();
        // The filled-in number and password log in and lead to the main screen.
        assertTrue(TestApp.follow(login) instanceof MainActivity);
    }
}
