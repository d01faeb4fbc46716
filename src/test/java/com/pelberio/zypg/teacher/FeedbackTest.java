/*
 * Tests sending feedback from settings and reading it back through the list and detail screens,
 * and also the form's input checks. submit fills the content and contact fields, clears toasts and
 * taps confirm; text reads a TextView. The test reads the new advice record from the server state
 * and later adds a reply to it, before the detail screen fetches it.
 */
package com.pelberio.zypg.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.activities.AppSettingsActivity;
import com.pelberio.zypg.teacher.activities.FeedbackActivity;
import com.pelberio.zypg.teacher.activities.FeedbackInfoActivity;
import com.pelberio.zypg.teacher.activities.FeedbackListActivity;
import com.pelberio.zypg.teacher.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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

    private static void submit(Activity a, String content, String contact) {
        ((TextView) a.findViewById(R.id.et_opinion_content)).setText(content);
        ((TextView) a.findViewById(R.id.et_contact)).setText(contact);
        ShadowToast.reset();
        a.findViewById(R.id.b_confirm).performClick();
    }

    @Test
    public void submittedFeedbackShowsInTheListAndItsDetail() throws Exception {
        Activity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_feedback).performClick();
        Activity form = TestApp.follow(settings);
        submit(form, "希望增加批量导出成绩。", "13900000009");
        // The toast is cleared inside submit, so any toast seen here came from this submit.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // After a successful submit the form empties its content field.
        assertEquals("", text(form, R.id.et_opinion_content));
        JSONArray advice = server.state().getJSONArray("advice");
        // The new record is the last entry in the server's advice list.
        JSONObject mine = advice.getJSONObject(advice.length() - 1);
        assertEquals("希望增加批量导出成绩。|13900000009|1001", mine.getString("adviceContent") + "|"
                + mine.getString("telNo") + "|" + mine.getString("userId"));

        // After success a dialog opens that leads to the feedback list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ll_feedback_list).performClick();
        Activity list = TestApp.follow(form);
        assertTrue(list instanceof FeedbackListActivity);
        ListView lv = (ListView) list.findViewById(R.id.lv_feedbacklist);
        TestApp.waitFor(() -> lv.getAdapter() != null);
        // Robolectric does not lay out list rows by itself; populateItems creates them so that
        // getChildAt returns views.
        shadowOf(lv).populateItems();
        // Three entries: the new one comes first and is unanswered, and the last one already has a
        // reply.
        assertEquals(3, lv.getAdapter().getCount());
        assertTrue(TestApp.texts(lv.getChildAt(0)), TestApp.texts(lv.getChildAt(0)).startsWith("希望增加批量导出成绩。 | " + mine.getString("createTime") + " | 未回复"));
        assertTrue(TestApp.texts(lv.getChildAt(2)).endsWith("已回复 | "));

        // 客服在后台回复了这条反馈
        mine.put("handleResult", "下个版本支持。").put("handleTime", "2024-10-08 09:00:00");
        // The detail screen fetches the record when it opens, so the reply written into server
        // state just before is what it shows.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity info = TestApp.follow(list);
        assertTrue(info instanceof FeedbackInfoActivity);
        TestApp.waitFor(() -> text(info, R.id.tv_questions).length() > 0);
        assertEquals("希望增加批量导出成绩。|" + mine.getString("createTime") + "|下个版本支持。|2024-10-08 09:00:00",
                text(info, R.id.tv_questions) + "|" + text(info, R.id.tv_questions_time) + "|"
                        + text(info, R.id.tv_reply_content) + "|" + text(info, R.id.tv_feed_date));
    }

    @Test
    public void emptyContentOrBadContactIsRefused() throws Exception {
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Counted beforehand to show that no refused submit adds a record.
        int before = server.state().getJSONArray("advice").length();
        // Content made only of spaces counts as empty.
        submit(a, "  ", "");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // A five-digit contact is refused as a phone number.
        submit(a, "页面打不开", "12345");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state().getJSONArray("advice").length());

        // an emoji typed over a selection is refused; the selected text is gone as typed over
        EditText content = (EditText) a.findViewById(R.id.et_opinion_content);
        content.setText("页面打不开了");
        content.setSelection(2, 6);
        // replace(2, 6) covers the last four of the six characters; the filter refuses the emoji,
        // so only the first two characters remain.
        content.getText().replace(2, 6, "😀");
        assertEquals("暂不支持表情符", ShadowToast.getTextOfLatestToast());
        assertEquals("页面", content.getText().toString());
    }
}
