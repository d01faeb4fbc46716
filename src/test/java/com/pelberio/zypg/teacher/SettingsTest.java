/*
 * Tests the settings screen with teacher1 logged in against the stub server. It covers cache size
 * and clearing, the version check, the student-app row and logging out. Whether packages are
 * present is simulated through the shadow package manager by install(), plus a launcher activity
 * when the student app must be openable. Most checks tap a row and wait for the toast the action
 * ends with.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AppLoginActivity;
import com.pelberio.zypg.teacher.activities.AppSettingsActivity;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String STUDENT = "com.pelberio.zypg.student";
    private static final String MARKET = "com.tencent.android.qqdownloader";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        TestApp.loginAs("teacher1", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickAndWaitForToast(View v) {
        // Clearing first means the wait below can only be met by a toast from this click.
        ShadowToast.reset();
        v.performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void cacheSizeShowsAndClearingEmptiesIt() throws Exception {
        // A 2048-byte file in the cache dir should show as 2048 / 1024 = 2.0KB.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html"));
        out.write(new byte[2048]);
        out.close();
        Activity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        assertEquals("2.0KB", text(a, R.id.tv_cache_size));
        clickAndWaitForToast(a.findViewById(R.id.ll_clear_cache));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the size line reads zero, in bytes.
        assertEquals("0.0Byte", text(a, R.id.tv_cache_size));
    }

    @Test
    public void versionCheckSaysLatestOrOpensTheUpdateDialog() throws Exception {
        Activity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        View check = a.findViewById(R.id.ll_version_checking);
        clickAndWaitForToast(check);
        // The stub's version equals the app's 1.0.0, so the check reports it as the latest.
        assertEquals("当前已是最新版本：1.0.0", ShadowToast.getTextOfLatestToast());

        // 服务端暂时不通：按钮仍可再点
        server.stop();
        check.performClick();
        // The check must enable its button again once the request fails, or this wait never ends.
        TestApp.waitFor(check::isEnabled);
        // The old stub was stopped, so a fresh one is taken before the next check.
        server = TestApp.server();

        // Raising the server's version above 1.0.0 makes the check show the update dialog with the
        // server's memo.
        server.state().getJSONObject("version").put("versionNum", "1.1.0");
        check.performClick();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(server.state().getJSONObject("version").getString("memo"), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void studentAppRowOpensTheAppOrTheMarketOrAsksForTheMarket() {
        ActivityController<AppSettingsActivity> c = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        Activity a = c.get();
        View row = a.findViewById(R.id.ll_downstudentapp);
        assertEquals("下载学生端APP", text(a, R.id.tvText));
        clickAndWaitForToast(row);
        // With neither app installed, the row can only ask for the market app to be installed
        // first.
        assertEquals("请先安装应用宝", ShadowToast.getTextOfLatestToast());

        install(MARKET);
        row.performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        // Once the market app is present, the row opens the student app's details page in it,
        // targeted at the market's package.
        assertEquals("market://details?id=" + STUDENT, market.getDataString());
        assertEquals(MARKET, market.getPackage());

        install(STUDENT);
        ComponentName main = new ComponentName(STUDENT, STUDENT + ".MainActivity");
        // The student app needs an activity with a MAIN/LAUNCHER filter so that a launch intent
        // for its package resolves.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The row's label and action are refreshed on resume, so pausing and resuming picks up the
        // new install.
        c.pause().resume();
        assertEquals("打开学生端APP", text(a, R.id.tvText));
        row.performClick();
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Adding the name length to 10000 gives the two packages distinct uids: 10025 for the
        // student app and 10032 for the market app.
        info.applicationInfo.uid = 10000 + pkg.length(); // 系统给每个安装的应用一个 uid
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
    }

    @Test
    public void logOutOpensTheLoginScreenAndForgetsTheLogin() throws Exception {
        // Set first so that logging out can be seen to clear it.
        SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
        Activity a = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        a.findViewById(R.id.b_quit_login).performClick();
        Intent next = TestApp.started(a);
        assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());
        // The local login row no longer holds a user id.
        assertNull(SQLiteUtils.gainLoginDataTB().getUserId());
        assertFalse(MyApplication.isLogin);
        // With a default of true, the key must be written false, not just removed.
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("state", "keep", true));
        // Logging out also ends the session on the stub server.
        assertEquals(0, server.state().getJSONObject("sessions").length());
    }
}
