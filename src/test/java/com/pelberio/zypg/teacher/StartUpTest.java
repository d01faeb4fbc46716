package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.StartApplicationActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashWithNoSavedLoginOpensTheLoginScreen() {
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        Activity next = TestApp.follow(splash);
        assertTrue(next instanceof AppLoginActivity);
        assertTrue(splash.isFinishing());
        assertNotNull((EditText) next.findViewById(R.id.et_username));
        assertNotNull((EditText) next.findViewById(R.id.et_password));
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdateDialog() throws Exception {
        server.state().getJSONObject("version").put("versionNum", "1.1.0");
        Robolectric.buildActivity(StartApplicationActivity.class).setup();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView memo = (TextView) dialog.findViewById(R.id.tv_msg);
        assertEquals(server.state().getJSONObject("version").getString("memo"), memo.getText().toString());
        assertNull(dialog.findViewById(R.id.update_cancel)); // check_vresion2: closed with iv_close, no cancel button
    }
}
