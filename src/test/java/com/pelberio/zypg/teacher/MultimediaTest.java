/*
 * Checks the content-detail screen with teacher1 logged in before each test. It opens the screen
 * three ways: with a page URL under "data"; with a goodsId under "jObject", which the screen
 * resolves through the server; and from the home book list, through the book page's bridge calls.
 * It then reads the loaded page's HTML, extracts the openImage and openPdf calls the page makes on
 * its "android" interface, and calls them directly. This checks the image pager and the PDF path,
 * which downloads on the first call and opens a viewer on the second. web() gives access to the
 * shadow that reports loaded URLs and registered interfaces.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelberio.zypg.teacher.activities.MultimediaActivity;
import com.pelberio.zypg.teacher.imagutil.ImagePagerActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;
import com.pelberio.zypg.teacher.utils.MD5Util;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.webwiew.JavaScriptinterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {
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

    /** The system WebView inside the page's X5 WebView. */
    static WebView web(Activity a) {
        // The shadow calls getLastLoadedUrl and getJavascriptInterface work on the system WebView,
        // so the wrapper's inner view is unwrapped first.
        return (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.wv_context_html)).getView();
    }

    @Test
    public void contentOpensByUrlOrFromTheBookPageAndItsPageOpensPictureAndPdf() throws Exception {
        String page602 = server.base() + "/files/goods/602.html";
        // A URL under "data" is loaded as given, with no server lookup before it.
        Activity byUrl = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), MultimediaActivity.class).putExtra("data", page602));
        assertEquals(page602, shadowOf(web(byUrl)).getLastLoadedUrl());
        // Only the title text shows, since the page body is in the web view.
        assertEquals("内容详情 | ", TestApp.texts(byUrl.getWindow().getDecorView()));

        // the loading box closed with back before the server answered: the next content shows its own again
        Intent byGoods = new Intent(RuntimeEnvironment.getApplication(), MultimediaActivity.class)
                .putExtra("jObject", new JSONObject().put("goodsId", "601").toString());
        // The same intent is launched twice, so the second launch checks that dismissing the first
        // loading box does not stop the next screen from showing its own.
        for (int i = 0; i < 2; i++) {
            Activity m;
            synchronized (server) { // the server answers only after this block
                m = TestApp.launch(byGoods);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // Back goes to the dialog, not the activity, so the activity stays and still loads
                // the page once the pending reply arrives.
                ShadowDialog.getLatestDialog().onBackPressed();
            }
            // Outside the lock the server replies, and the loop waits for that reply to turn into
            // a page load.
            TestApp.waitFor(() -> shadowOf(web(m)).getLastLoadedUrl() != null);
        }

        // teacher1's home book row 七年级数学（上） opens the book's page; its 课程资源 row opens the content
        SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "zylbguide", false);
        Activity main = HomeTest.loaded(HomeTest.main("teacher1"));
        ListView books = (ListView) main.findViewById(R.id.lv_pgzy);
        // Clicks the first row of the home book list, which opens that book's web page.
        books.performItemClick(books.getChildAt(0), 0, 0);
        Activity book = TestApp.follow(main);
        // The reply carries the courseId the book page was opened with; the next doPost sends it
        // to fetch the course resources.
        JSONObject d = (JSONObject) WebPagesTest.call(book, "getDataFromNative",
                new JSONObject().put("classId", "").put("courseId", "").put("baseOutLineDetailId", ""), new WebPagesTest.Fn(0));
        WebPagesTest.call(book, "doPost", false, "getCourseAllTradeByTeacherT", new JSONObject().put("courseId", d.getString("courseId")),
                new WebPagesTest.Fn(1));
        // Element 2 of the doPost callback's arguments holds the resource list; its first record
        // gives the goodsId to open and the goodsContent URL the screen must load.
        JSONObject goods = WebPagesTest.callback(book, 1).getJSONObject(2).getJSONArray("data").getJSONObject(0);
        WebPagesTest.call(book, "openNative", "MultimediaActivity", new JSONObject().put("goodsId", goods.getString("goodsId")), null);
        Activity a = TestApp.follow(book);
        assertTrue(a instanceof MultimediaActivity);
        String page = goods.getString("goodsContent");
        // The content URL is known only after the screen looks up the goodsId on the server, so
        // the load is awaited.
        TestApp.waitFor(() -> page.equals(shadowOf(web(a)).getLastLoadedUrl()));
        assertFalse(TestApp.texts(a.getWindow().getDecorView()).contains("加载失败"));

        // what the page's links call on "android"
        String html = new Scanner(new URL(page).openStream(), "utf-8").useDelimiter("\\A").next();
        // This is the object registered under "android", the same one the page's scripts call.
        JavaScriptinterface android = (JavaScriptinterface) shadowOf(web(a)).getJavascriptInterface("android");
        // Captures the URL and the numeric index from the first openImage('url',n) call in the
        // HTML.
        Matcher img = Pattern.compile("android\\.openImage\\('([^']+)',(\\d+)\\)").matcher(html);
        assertTrue(img.find());
        android.openImage(img.group(1), Integer.parseInt(img.group(2)));
        Activity pager = TestApp.follow(a);
        assertTrue(pager instanceof ImagePagerActivity);
        // The pager counter reads one of one, so a single image was passed.
        assertEquals("1/1 | ", TestApp.texts(pager.getWindow().getDecorView()));

        // Captures the URL from the first openPdf('url') call.
        Matcher pdf = Pattern.compile("android\\.openPdf\\('([^']+)'\\)").matcher(html);
        assertTrue(pdf.find());
        android.openPdf(pdf.group(1));
        // The first call downloads; the wait lasts until the latest alert dialog exists and is no
        // longer showing.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The stored name is the MD5 of the PDF URL plus ".pdf" under WORD_PDF, so the same URL
        // always maps to the same file.
        File file = new File(VariableTools.WORD_PDF + MD5Util.getMD5Data(pdf.group(1)) + ".pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "utf-8").startsWith("%PDF-1.4\n% 有理数 微课讲义"));
        android.openPdf(pdf.group(1)); // 已下载的再打开就显示
        // The second call starts a view intent carrying the file's Uri and the PDF MIME type, not
        // another download.
        Intent view = TestApp.started(a);
        assertEquals(Uri.fromFile(file) + " application/pdf", view.getData() + " " + view.getType());
    }
}
