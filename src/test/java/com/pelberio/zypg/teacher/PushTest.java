/*
 * Checks how pushed notifications are routed by sending the push library's broadcasts to the app's
 * own package while teacher1 is logged in. push() delivers one broadcast, runs the main looper so
 * the receiver handles it, and returns the next activity started, or null if none. Opened
 * notifications are routed by their alert text and by the login flag. Received notifications open
 * a popup only when the keyguard is in restricted input mode.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.PushActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Alert text for a student joining a class; both tests expect it to lead to the main screen
     * when logged in.
     */
    private static final String JOINED = "您的课程有学生加入：1班 王小明";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
        TestApp.loginAs("teacher1", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 推送服务发出的广播，由系统交给清单里登记的 MyReceiver */
    private Intent push(String action, String alert) {
        // setPackage limits delivery to this app's receivers; the alert and notification id 7
        // travel as the push library's extras.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        // The receiver runs on the main looper, so without idling no started activity would be
        // recorded yet.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationRoutesByTextAndLogin() {
        Intent main = push(JPushInterface.ACTION_NOTIFICATION_OPENED, JOINED);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The start comes from a broadcast receiver rather than an activity, which Android only
        // allows with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(MainActivity.class.getName(),
                push(JPushInterface.ACTION_NOTIFICATION_OPENED, "请打开扫扫学老师客户端查看作业").getComponent().getClassName());
        // Alert text that matches neither known message starts nothing.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "系统维护通知"));

        // isLogin is a static flag the routing reads; with it cleared, the same text that opened
        // the main screen now leads to the login screen.
        MyApplication.isLogin = false;
        assertEquals(AppLoginActivity.class.getName(),
                push(JPushInterface.ACTION_NOTIFICATION_OPENED, JOINED).getComponent().getClassName());
    }

    @Test
    public void notificationOnTheLockScreenOpensThePopupWhoseTapRoutes() {
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JOINED)); // 未锁屏：只在通知栏

        // Restricted input mode is how the shadow keyguard reports a locked screen; from here a
        // received notification also starts the popup.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Intent popup = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JOINED);
        assertEquals(PushActivity.class.getName(), popup.getComponent().getClassName());
        Activity a = TestApp.launch(popup);
        assertEquals(JOINED, ((TextView) a.findViewById(R.id.tv_tanchu)).getText().toString());
        // Tapping the popup's layout routes like an opened notification and finishes the popup.
        a.findViewById(R.id.rl_tanchu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
