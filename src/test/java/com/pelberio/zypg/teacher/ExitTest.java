/*
 * Checks that pressing back twice on the main screen exits. The first press only shows a toast,
 * and the second finishes the main screen together with every other screen still open.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.view.KeyEvent;

import com.pelberio.zypg.teacher.activities.AppSettingsActivity;
import com.pelberio.zypg.teacher.activities.GuideCaptureAc;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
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
    public void backTwiceOnTheMainScreenClosesEveryScreen() throws Exception {
        TestApp.loginAs("teacher1", "123456");
        // TOUCHTIME is static and shared between tests; zeroing it stops an earlier value from
        // making this first press count as the second.
        VariableTools.TOUCHTIME = 0;
        // a screen the user closed is let go; the exit needs only the open ones
        WeakReference<Activity> closed = new WeakReference<>(Robolectric.buildActivity(GuideCaptureAc.class).setup().pause().stop().destroy().get());
        // Runs garbage collection until the destroyed screen is collected, so the exit has to work
        // with a screen that is already gone.
        TestApp.waitFor(() -> { System.gc(); return closed.get() == null; });
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        // Settings was never sent back or finished by the test itself; the second back press
        // closes it along with main.
        assertTrue(settings.isFinishing());
    }
}
