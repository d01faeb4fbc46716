package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.Dialog;

import com.pelberio.zypg.teacher.activities.StartApplicationActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the server stand-in, then the app from its launcher activity under Robolectric,
 * following each activity it starts and printing each screen it reaches.
 * Run with: mvn -q test -Dtest=AppStart (the test suite does not pick this class up).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer server = TestApp.server();
        try {
            Activity screen = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
            System.out.println("screen: " + TestApp.screen(screen));
            while (true) {
                try {
                    screen = TestApp.follow(screen);
                } catch (AssertionError nothingMore) {
                    break;
                }
                System.out.println("screen: " + TestApp.screen(screen));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + TestApp.texts(dialog.getWindow().getDecorView()));
            }
        } finally {
            server.stop();
        }
    }
}
