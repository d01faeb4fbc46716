/*
 * Tests the QR scanner by feeding it camera frames or album pictures and checking where each
 * scanned code leads. scanner() builds the capture screen and fires its preview-surface callbacks.
 * show() renders a code into one NV21 preview frame for the camera that CameraManager holds. tap()
 * scrolls a class grid and taps a cell, and html() reads the values the app stores for the web
 * page it opens. Each test logs in as teacher1, and the stub server's classes, books and bindings
 * decide whether a scan opens a page directly, a class picker, the bind screen or a toast.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import co.huiqu.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelberio.zypg.teacher.activities.BindBookActivity;
import com.pelberio.zypg.teacher.activities.CaptureActivity;
import com.pelberio.zypg.teacher.activities.GuideCaptureAc;
import com.pelberio.zypg.teacher.activities.JianChaZYAc;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.WebViewActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        TestApp.loginAs("teacher1", "123456");
        // the device plays the scanner's beep as a short clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the scanner and creates its preview surface, as the system does once the window shows. */
    static ActivityController<CaptureActivity> scanner(Intent intent) {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        SurfaceView sv = (SurfaceView) c.get().findViewById(R.id.sv_preview);
        // The fake surface holder never creates a surface by itself, so without this the screen's
        // surface-created handling would never run in a test.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        return c;
    }

    static CaptureActivity scanner() {
        // Convenience form for tests that need only the activity, not its controller.
        return scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).get();
    }

    static BitMatrix qr(String text, int size) throws Exception {
        // Returns a square size-by-size matrix, with the writer's default quiet-zone margin
        // included in that size.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** The camera sees the QR code of text: one NV21 preview frame. */
    static void show(String text) throws Exception {
        // The frame must follow the camera's configured preview size, because the preview callback
        // reads the buffer with that width and height.
        Camera.Size size = CameraManager.camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The code is drawn at the frame's height, so it fits when the preview is wider than it is
        // tall.
        BitMatrix m = qr(text, h);
        // NV21 is a w*h luma plane followed by interleaved chroma at half resolution both ways,
        // w*h/2 bytes; for a 640x480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the frame is greyscale; the loop below then overwrites only
        // the luma plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set modules become black (luma 0) and everything else white (255), including
                // columns at or beyond the code's width.
                nv21[y * w + x] = (byte) (x < m.getWidth() && m.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(CameraManager.camera).invokePreviewCallback(nv21);
        // Runs queued main-looper work so a result handled there is in place before the caller
        // asserts; slower results, like the PC9999 check, still need a wait.
        ShadowLooper.idleMainLooper();
    }

    static String html(String key) {
        // Reads from the preferences file named by VariableTools.HTML_VALUE, where the scanner
        // leaves class, course and code values for the page it opens.
        return SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, key);
    }

    /** Scrolls the class grid to position and taps it; returns the tapped cell. */
    static View tap(Activity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.bind_grid);
        // setSelection scrolls the position on screen; the GridView has child views only for
        // visible cells.
        grid.setSelection(position);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the grid lays out
        // Child indices count from the first visible cell: with position 21 and first visible
        // position 18, the cell is child 3.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, position);
        return cell;
    }

    @Test
    public void firstScanShowsTheGuideThenTheScannerDirectly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_click_richscan).performClick();
        Activity guide = TestApp.follow(main);
        assertTrue(guide instanceof GuideCaptureAc);
        guide.findViewById(R.id.iv_i_see).performClick();
        assertTrue(TestApp.follow(guide) instanceof CaptureActivity);
        // With a default of true, a missing key would fail this check, so the flag must have been
        // written false after the guide.
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("isfirst", "firstscan", true));
        main.findViewById(R.id.ll_click_richscan).performClick();
        assertTrue(TestApp.follow(main) instanceof CaptureActivity);
    }

    @Test
    public void torchButtonSwitchesTheFlash() {
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH; // the device has a flash
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(flash);
        ActivityController<CaptureActivity> c = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        View light = c.get().findViewById(R.id.b_light);
        light.performClick();
        // Each tap flips the flash mode on the camera CameraManager holds, first to TORCH and then
        // back to OFF.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.camera.getParameters().getFlashMode());
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.camera.getParameters().getFlashMode());
        // torch on, leave and come back (the camera is opened anew), then off and on again
        light.performClick();
        // Pausing and resuming opens a new camera, and the next two taps must act on it and leave
        // it in TORCH.
        c.pause().resume();
        light.performClick();
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.camera.getParameters().getFlashMode());
    }

    @Test
    public void pickersScrollToClassesBelowTheFold() throws Exception {
        // teacher1 teaches 20 more classes, each with the book of PH100101
        JSONArray classes = server.state().getJSONArray("classes"), bindings = server.state().getJSONArray("bindings");
        // Ids 111 to 130 add 20 classes taught by 1001 and bound to course 301. With the two
        // seeded classes the picker lists 22, so position 21 is the last one, 130班, and lies below
        // the first screen.
        for (int id = 111; id <= 130; id++) {
            classes.put(new JSONObject().put("classId", id).put("classNo", "" + (100000 + id)).put("className", id + "班")
                    .put("gradeCode", "G7").put("teachers", new JSONArray().put(1001)).put("students", new JSONArray()));
            bindings.put(new JSONObject().put("classId", id).put("courseId", 301).put("createPerson", 1001));
        }
        CaptureActivity cap = scanner();
        show("http://example.invalid/q?m=PH100101");
        Activity pick = TestApp.follow(cap);
        // The picked cell's text colour is the selection mark checked below.
        int picked = pick.getColor(R.color.topbar_3);
        assertEquals(picked, ((TextView) tap(pick, 21).findViewById(R.id.tv_class)).getCurrentTextColor()); // 130班
        // Tapping a class in the picker opens the job details page at once and stores that class
        // id for it.
        assertEquals("jobDetails", TestApp.started(pick).getStringExtra("html"));
        assertEquals("130", html("classId"));

        cap = scanner();
        show("http://example.invalid/q?m=PC1003"); // no class has this book
        Activity bind = TestApp.follow(cap);
        // The bind screen lists the same 22 classes, so position 21 again needs scrolling.
        assertEquals(picked, ((TextView) tap(bind, 21).findViewById(R.id.tv_class)).getCurrentTextColor());
        bind.findViewById(R.id.btn_confim).performClick();
        // Binding finishes later, so the test waits for the success toast before reading the
        // server's bindings.
        TestApp.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().getJSONArray("bindings").toString().contains("{\"classId\":130,\"courseId\":303,\"createPerson\":1001}"));
    }

    @Test
    public void bookNoClassHasIsBoundToThePickedClass() throws Exception {
        CaptureActivity cap = scanner();
        show("http://example.invalid/q?m=PC1003");
        Activity bind = TestApp.follow(cap);
        assertTrue(bind instanceof BindBookActivity);
        // The scanner finishes itself when it hands over to the bind screen.
        assertTrue(cap.isFinishing());
        assertTrue(TestApp.texts(bind.getWindow().getDecorView()).contains("八年级数学（上） | 请选择要绑定书籍的班级 | 七年级 | 1班 | 七年级 | 2班"));
        // Position 1 is 2班, class 102, which the stored classId and the new binding below must
        // match.
        tap(bind, 1);
        bind.findViewById(R.id.btn_confim).performClick();
        Intent page = TestApp.started(bind);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("checkHomework", page.getStringExtra("html"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("102", html("classId"));
        assertEquals("303", html("courseId"));
        assertTrue(server.state().getJSONArray("bindings").toString().contains("{\"classId\":102,\"courseId\":303,\"createPerson\":1001}"));
    }

    @Test
    public void codeOfOneClassOpensItsPageAndOfSeveralThePicker() throws Exception {
        // PC1002: 1班 has it, 2班 not → its chapter list for 1班
        CaptureActivity cap = scanner();
        show("http://example.invalid/q?m=PC1002");
        // A book held by exactly one class skips the picker, and the scanner itself starts the web
        // page.
        Intent page = TestApp.started(cap);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("章节列表", page.getStringExtra("title"));
        assertEquals("checkHomework", page.getStringExtra("html"));
        assertEquals("101", html("classId"));
        assertEquals("302", html("courseId"));
        // The scanned code is stored as well, next to the class and course ids, for the page to
        // read.
        assertEquals("PC1002", html("scanCode"));

        // PH100101: both classes have its book → pick 2班 → its job details
        cap = scanner();
        show("http://example.invalid/q?m=PH100101");
        Activity pick = TestApp.follow(cap);
        assertTrue(pick instanceof JianChaZYAc);
        assertTrue(TestApp.texts(pick.getWindow().getDecorView()).contains("第一章 有理数 | 请选择班级检查作业 | 七年级 | 1班 | 七年级 | 2班"));
        // Picking position 1 (2班, class 102) opens job details with the outline detail id the
        // scanned code maps to.
        tap(pick, 1);
        page = TestApp.started(pick);
        assertEquals("作业详情", page.getStringExtra("title"));
        assertEquals("jobDetails", page.getStringExtra("html"));
        assertEquals("102", html("classId"));
        assertEquals("301", html("courseId"));
        assertEquals("401", html("outlineDetailId"));
        assertEquals("PH100101", html("scanCode"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void otherCodesToastAndRescanAndTheAlbumDecodesLikeTheCamera() throws Exception {
        CaptureActivity cap = scanner();
        // A code of a form the scanner does not recognise only raises a toast.
        show("http://example.invalid/q?id=7");
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        // The scanner resumes taking frames after this toast; 1.5 s of looper time lets it do so
        // before the next frame.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the scanner resumes
        show("http://example.invalid/q?m=PC9999");
        // An unknown book code gets its toast later, so the test waits for it; after that the
        // scanner must have started nothing.
        TestApp.waitFor(() -> "未找到该二维码对应的书籍或章节".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cap).getNextStartedActivity());

        // album: a picture of the PC1003 code
        BitMatrix m = qr("http://example.invalid/q?m=PC1003", 300);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "code.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The picture goes through MediaStore, so the scanner reads it by content URI, as after a
        // gallery pick.
        Uri picked = cap.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        OutputStream out = cap.getContentResolver().openOutputStream(picked);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // a picture since deleted, and a file that is no picture
        Uri text = cap.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        out = cap.getContentResolver().openOutputStream(text);
        out.write("不是图片".getBytes("utf-8"));
        out.close();
        // The id-99 URI was never inserted; both it and the text entry must fail to decode with
        // the same toast.
        for (Uri u : new Uri[]{Uri.parse("content://media/external/images/media/99"), text}) {
            cap.findViewById(R.id.b_openimg).performClick();
            // receiveResult hands the pick result back to the scanner as if the user had chosen u.
            shadowOf(cap).receiveResult(shadowOf(cap).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(u));
            assertEquals("二维码解析失败", ShadowToast.getTextOfLatestToast());
        }
        cap.findViewById(R.id.b_openimg).performClick();
        Intent pick = shadowOf(cap).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(cap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The album path decodes the same PC1003 code as the camera tests and likewise opens the
        // bind screen.
        assertTrue(TestApp.follow(cap) instanceof BindBookActivity);
    }
}
