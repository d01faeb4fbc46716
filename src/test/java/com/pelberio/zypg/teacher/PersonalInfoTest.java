/*
 * Tests the personal-profile screen with teacher1 logged in. It uses native graphics so that
 * bitmaps are actually decoded and drawn. open() builds the screen and waits for the nickname to
 * arrive from the server. save() clears old toasts, presses the title's right-hand button and
 * waits for a new toast, which is how each save result is read. The main test checks the loaded
 * fields and avatar, then changes sex, birthday and photo through their dialogs and a simulated
 * gallery result, saves, and reads the server's user record back. Other tests cover the three
 * local refusals, picking values while the profile failed to load, and the album screen's title.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.PersonageMessageActivity;
import com.pelberio.zypg.teacher.datepic.widget.WheelView;
import com.pelberio.zypg.teacher.imagutil.ImageAlbumShowActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoTest {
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

    private Activity open() {
        Activity a = Robolectric.buildActivity(PersonageMessageActivity.class).setup().get();
        // A non-empty nickname means the profile reply has been applied to the form.
        TestApp.waitFor(() -> text(a, R.id.et_nickname).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void save(Activity a) {
        // Without the reset, the wait below could return at once on an earlier toast.
        ShadowToast.reset();
        a.findViewById(R.id.tv_right_character).performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void profileShowsAndSavesSexBirthdayAndPhoto() throws Exception {
        Activity a = open();
        // Age is the current year minus the birth year, so the expected text is computed at run
        // time rather than fixed.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("张老师|张明|1985-03-12|" + (year - 1985) + "|男|13800000001|zhangming@example.com|数学",
                text(a, R.id.et_nickname) + "|" + text(a, R.id.et_username) + "|" + text(a, R.id.et_date) + "|"
                        + text(a, R.id.et_age) + "|" + text(a, R.id.tv_sex) + "|" + text(a, R.id.et_phone) + "|"
                        + text(a, R.id.et_email) + "|" + text(a, R.id.et_subject));
        // Centre pixel of the avatar as the server serves it, used to recognise that image once it
        // appears in the view.
        int served = centre(BitmapFactory.decodeStream(new URL(server.base() + "/files/pic/head-1001.png").openStream()));
        ImageView photo = (ImageView) a.findViewById(R.id.iv_ico_coursecenter);
        // The avatar loads asynchronously and is decoded at lower colour precision, so the centres
        // are compared with a tolerance, not for equality.
        TestApp.waitFor(() -> photo.getDrawable() != null && near(centre(photo.getDrawable()), served));

        a.findViewById(R.id.tv_sex).performClick();
        // The second item of the sex list; the saved record later holds "1" for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(a, R.id.tv_sex));

        a.findViewById(R.id.et_date).performClick();
        // The date dialog opens on the current wheel positions; only the year wheel is moved.
        Dialog date = ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(R.id.wv_date_year)).setCurrentItem(1990 - 1900);
        date.findViewById(R.id.tv_date_ok).performClick();
        String birthday = text(a, R.id.et_date);
        // Month and day come from wherever their wheels stood, so only the year is matched
        // exactly.
        assertTrue(birthday, birthday.matches("1990-\\d\\d-\\d\\d"));
        // Choosing a date recomputes the age from the new year.
        assertEquals(String.valueOf(year - 1990), text(a, R.id.et_age));

        // 相册：系统图库把选中的图片交回来(这里是一个可读的文件 Uri)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(a.getExternalFilesDir(null), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // The long side is 1200 pixels; scaling it to 800 gives an 800×600 upload, whose width is
        // checked at the end.
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        a.findViewById(R.id.iv_ico_coursecenter).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The photo dialog lists its choices as text items; this one leads to the system picker.
        clickText(items, "从相册选择");
        // The pick is started for a result, so the test takes that intent and answers it itself.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries a file Uri to the written PNG, which the screen reads as the new
        // photo.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        save(a);
        assertEquals("个人信息修改成功", ShadowToast.getTextOfLatestToast());
        // The first stored user is teacher1, whose fields the save changed.
        JSONObject me = server.state().getJSONArray("users").getJSONObject(0);
        assertEquals("1", me.getString("sex"));
        assertEquals(birthday, me.getString("birthday"));
        // The server stores headerPic as a path under /files/; the app keeps the full URL in its
        // preferences.
        String pic = server.base() + "/files/" + me.getString("headerPic");
        assertEquals(pic, SharedPreferencesUtils.getStringPreferences("headerPic", "headerPic"));
        assertEquals(800, BitmapFactory.decodeStream(new URL(pic).openStream()).getWidth()); // 上传前按长边 800 压缩
    }

    @Test
    public void emptyNameOrBadPhoneIsRefused() throws Exception {
        Activity a = open();
        ((TextView) a.findViewById(R.id.et_username)).setText("");
        // The name is checked first; each later step fixes the previous field so that the next
        // check is reached.
        save(a);
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_username)).setText("张明");
        ((TextView) a.findViewById(R.id.et_phone)).setText("1380000");
        save(a);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_phone)).setText("13900000009");
        ((TextView) a.findViewById(R.id.et_nickname)).setText("");
        save(a);
        assertEquals("昵称为空", ShadowToast.getTextOfLatestToast());
        // The phone number is unchanged on the server, so none of the three refused saves reached
        // it.
        assertEquals("13800000001", server.state().getJSONArray("users").getJSONObject(0).getString("telNo"));
    }

    @Test
    public void sexOrBirthdayPickedWithoutTheProfileIsIgnored() throws Exception {
        // Emptying the sessions object invalidates every session, so the profile request fails.
        server.state().put("sessions", new JSONObject()); // 登录已失效，资料取不到
        Activity a = Robolectric.buildActivity(PersonageMessageActivity.class).setup().get();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        a.findViewById(R.id.et_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_ok).performClick();
        // With no profile loaded, a confirmed date is not written to the field, which stays empty.
        assertEquals("", text(a, R.id.et_date));
    }

    @Test
    public void albumScreenOpens() {
        Activity a = Robolectric.buildActivity(ImageAlbumShowActivity.class).setup().get();
        assertEquals("相册", text(a, R.id.tv_use_title));
    }

    private static int centre(Bitmap b) {
        // Integer division picks the middle pixel; a 1200×900 bitmap gives (600, 450).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Glide 解码为 RGB_565，颜色各分量相差不超过 8 */
    private static boolean near(int x, int y) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes; alpha is not compared. For
        // example, red bytes 0x10 and 0x18 differ by 8 and still count as near, while 0x10 and
        // 0x19 do not.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs((x >> s & 255) - (y >> s & 255)) > 8) {
                return false;
            }
        }
        return true;
    }

    private static int centre(Drawable d) {
        // Draws the drawable at its intrinsic size so the centre pixel is taken from what the view
        // shows.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return centre(b);
    }

    /**
     * Clicks the first direct child that is a TextView with exactly this text; nested views are
     * not searched, and if none matches, the test fails with an AssertionError.
     */
    private static void clickText(ViewGroup g, String s) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + s);
    }
}
