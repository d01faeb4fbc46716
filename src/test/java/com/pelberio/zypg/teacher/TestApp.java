package com.pelberio.zypg.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, running the main looper, following activities. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * The server stand-in, freshly seeded, and the permissions a user grants on the device. Glide's
     * singleton outlives a test: a load whose result was still waiting on the main looper when the
     * last test ended never completes, and later loads of the same picture would wait on it. So
     * each test gets a new Glide.
     */
    public static StubServer server() {
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper, moving its clock on, until cond holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the next activity that from starts and returns its intent. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts an activity of the app from an intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the next activity that from starts. */
    public static Activity follow(Activity from) {
        return launch(started(from));
    }

    /** Logs in on the server stand-in and keeps the row the app keeps after a login. */
    public static void loginAs(String loginName, String password) throws Exception {
        URL url = new URL(System.getProperty("zypg.platform.url") + "login?username="
                + URLEncoder.encode(loginName, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        InputStream in = c.getInputStream();
        JSONObject row = new JSONObject(new Scanner(in, "utf-8").useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
        in.close();
        SQLiteUtils.eliminateLoginDataTB();
        SQLiteUtils.addLoginDataTB(row.getString("userName"), row.getString("S"), row.getString("userId"), row.getString("loginName"));
        MyApplication.isLogin = true;
    }

    /** The visible texts of a view tree: text views as their text, empty edit boxes as [hint]. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            if (s.isEmpty() && t instanceof EditText) {
                s = "[" + t.getHint() + "]";
            }
            return s.trim().isEmpty() ? "" : s.trim() + " | ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** One line for a screen: the activity and its visible texts. */
    public static String screen(Activity a) {
        return a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView());
    }
}
