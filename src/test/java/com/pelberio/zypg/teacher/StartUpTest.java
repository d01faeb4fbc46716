/*
 * Drives the splash activity under Robolectric through each of its start-up branches: no saved
 * login, a saved login that succeeds or is rejected, a server that cannot be reached, and an
 * offered update that is installed, closed, fails to download or first needs storage permission.
 * setUp takes a freshly seeded StubServer from TestApp.server() and tearDown stops it, and tests
 * edit its JSON state to steer what the app is told. The next screen is reached through
 * TestApp.follow, which idles the main looper until the splash starts an activity and then builds
 * that activity from the intent.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * The live server for the current test; a test that stops it must put a new one here so
     * tearDown has a running server to stop.
     */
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
        // setup() takes the splash through create, start and resume, so its start-up work has
        // begun before the test waits on it.
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        Activity next = TestApp.follow(splash);
        assertTrue(next instanceof AppLoginActivity);
        // Starting the login screen is not enough: the splash must also finish itself when it
        // hands over.
        assertTrue(splash.isFinishing());
        assertNotNull((EditText) next.findViewById(R.id.et_username));
        assertNotNull((EditText) next.findViewById(R.id.et_password));
    }

    @Test
    public void savedLoginLogsInByItselfAndOpensTheMainScreen() throws Exception {
        // With the keep flag set and credentials saved under "user", the splash is expected to log
        // in without showing the login screen.
        SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
        SharedPreferencesUtils.setStringPreferences("user", "username", "teacher1");
        SharedPreferencesUtils.setStringPreferences("user", "password", "123456");
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        assertTrue(TestApp.follow(splash) instanceof MainActivity);
        // A successful auto-login writes a row to the local login table; its S token must appear
        // in the server's sessions map, pointing at user 1001.
        LoginInfo row = SQLiteUtils.gainLoginDataTB();
        assertEquals("1001", row.getUserId());
        assertEquals(1001, server.state().getJSONObject("sessions").getInt(row.getS()));

        // 保存的密码已失效：提示自动登录失败，打开登录页
        SharedPreferencesUtils.setStringPreferences("user", "password", "654321");
        // A fresh splash reads the changed password, so the server rejects the login and the
        // failure toast is shown.
        splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        assertTrue(TestApp.follow(splash) instanceof AppLoginActivity);
        assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerStillLeavesTheSplashForTheLoginScreen() {
        SharedPreferencesUtils.setBooleanPreferences("state", "keep", true);
        SharedPreferencesUtils.setStringPreferences("user", "username", "teacher1");
        SharedPreferencesUtils.setStringPreferences("user", "password", "123456");
        // Stopping the server makes the login request fail to connect rather than be refused; the
        // outcome must be the same as for a wrong password.
        server.stop();
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        assertTrue(TestApp.follow(splash) instanceof AppLoginActivity);
        assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
        // Reassigned so that tearDown stops a running server and not the one already stopped.
        server = TestApp.server();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising the server's versionNum makes the version check offer an update, which shows the
        // update dialog.
        server.state().getJSONObject("version").put("versionNum", "1.1.0");
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        TextView memo = (TextView) dialog.findViewById(R.id.tv_msg);
        assertEquals(server.state().getJSONObject("version").getString("memo"), memo.getText().toString());
        assertNull(dialog.findViewById(R.id.update_cancel)); // check_vresion2: closed with iv_close, no cancel button

        // Confirm downloads on another thread, so waitFor keeps idling the main looper until the
        // installer intent is recorded.
        dialog.findViewById(R.id.btn_version_confirm).performClick();
        IntentForResult[] next = new IntentForResult[1];
        TestApp.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        // The installer is started for a result, so its answer comes back to the splash through
        // onActivityResult.
        assertEquals(28, next[0].requestCode);
        Intent install = next[0].intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package must land directly in VariableTools.APP_APK, and its bytes, read as UTF-8,
        // must end with the name of the 1.1.0 package the server offered.
        File apk = new File(install.getData().getPath());
        assertEquals(new File(VariableTools.APP_APK), apk.getParentFile());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").endsWith("zypg-teacher-1.1.0.apk"));

        // 从安装器返回：取消了安装，退出
        shadowOf(splash).receiveResult(install, Activity.RESULT_CANCELED, null);
        // Cancelling in the installer ends start-up with a toast instead of going on to the login
        // screen.
        assertEquals("取消了安装", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closingTheUpdateDialogOrAFailedDownloadGoesOnWithStartUp() throws Exception {
        server.state().getJSONObject("version").put("versionNum", "1.1.0");
        Activity splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        // Closing the dialog with iv_close skips the update, and start-up goes on to the login
        // screen as if none had been offered.
        updateDialog().findViewById(R.id.iv_close).performClick();
        assertTrue(TestApp.follow(splash) instanceof AppLoginActivity);

        // 下载失败(地址已失效)：提示一次，只打开一次登录页
        ShadowAlertDialog.reset();
        // The reset before this clears the shadow's latest dialog, so updateDialog waits for this
        // splash's new dialog instead of returning the one just closed.
        splash = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        // The offered version changes after the dialog is shown, so the 1.1.0 download it points
        // at is no longer served and fails.
        server.state().getJSONObject("version").put("versionNum", "1.2.0");
        dialog.findViewById(R.id.btn_version_confirm).performClick();
        assertEquals(AppLoginActivity.class.getName(), TestApp.started(splash).getComponent().getClassName());
        assertEquals("服务器连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling the looper two seconds lets any delayed failure handling run;
        // no second activity may start, so a failed download reaches the login screen only once.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storageGrantedInTheSettingsScreenStartsTheDownload() throws Exception {
        server.state().getJSONObject("version").put("versionNum", "1.1.0");
        // With both storage permissions denied, confirm must ask for them before it can download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(VariableTools.fileOpermArray);
        ActivityController<StartApplicationActivity> c = Robolectric.buildActivity(StartApplicationActivity.class).setup();
        StartApplicationActivity splash = c.get();
        updateDialog().findViewById(R.id.btn_version_confirm).performClick();
        // Robolectric records a permission request as an activity started for result, here under
        // request code 3.
        assertEquals(3, shadowOf(splash).getNextStartedActivityForResult().requestCode); // 请求存储权限
        int denied = PackageManager.PERMISSION_DENIED;
        // Robolectric does not answer the request itself, so the denial is delivered by calling
        // the callback directly; the splash then shows a dialog whose positive button opens the
        // app's details settings.
        splash.onRequestPermissionsResult(3, VariableTools.fileOpermArray, new int[] {denied, denied});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IntentForResult[] next = new IntentForResult[1];
        TestApp.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next[0].intent.getAction());

        // 在设置里打开存储权限后回来：开始下载，交给安装器
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VariableTools.fileOpermArray);
        // Pausing and resuming stands for returning from the settings screen; with the permission
        // now granted the splash starts the download that ends at the installer.
        c.pause().resume();
        TestApp.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        assertEquals(28, next[0].requestCode);
    }

    /**
     * Waits until an alert dialog exists, which happens only after the version check is answered
     * on another thread, and checks it is still showing before returning it.
     */
    private static AlertDialog updateDialog() {
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
