/*
 * Drives the feedback screen under Robolectric: each test logs a user in through Host, opens
 * FeedBackActivity directly or from the main page, fills its two fields and clicks, then reads the
 * stub server's stored feedback and the screen's state. The server lives for the whole JVM, so
 * tests note the list's size before acting and then look from that index or at the tail. Account
 * deletion on this screen shows up on the server as a feedback entry of type logout.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.library.R;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.FeedBackActivity;
import com.zz.zero.module.mine.activity.FeedBackHistoryActivity;
import com.zz.zero.module.page.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubserver.StubServer;

/** Jobs 14 and 15: feedback, account deletion and the feedback history. */
public class FeedbackTest extends AppTest {
    private static Activity feedback() throws Exception {
        return Host.start(new Intent(Host.app(), FeedBackActivity.class));
    }

    /**
     * Sets both fields before the click. idle(0) runs only main-looper tasks already due, so
     * synchronous checks such as the validation toasts have run on return. A server reply arrives
     * on another thread, so callers must wait for it themselves.
     */
    private static void submit(Activity screen, String content, String contact) {
        ((EditText) screen.findViewById(R.id.ed_feedback_content)).setText(content);
        ((EditText) screen.findViewById(R.id.ed_feedback_phone)).setText(contact);
        screen.findViewById(R.id.btn_submit).performClick();
        Host.idle(0);
    }

    /**
     * The logout click must show its confirmation dialog at once, because the latest shown dialog
     * is taken as that one.
     */
    private static void deleteAccount(Activity screen) {
        screen.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.sure_btn).performClick();
    }

    @Test
    public void submitStoresFeedbackAndCloses() throws Exception {
        Host.login("13900000041");
        Activity main = Host.main();
        main.findViewById(R.id.tv_my).performClick();
        Host.idle(0);
        main.findViewById(R.id.feedback).performClick();
        Activity screen = Host.next();
        // Index of the entry this test adds: with three entries left by earlier tests, the new one
        // lands at 3.
        int before = Host.server.feedback().size();
        submit(screen, "地图加载慢", "13900000041");
        Host.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        StubServer.Feedback stored = Host.server.feedback().get(before);
        assertEquals("地图加载慢", stored.content);
        assertEquals("13900000041", stored.contactWay);
        assertEquals(Host.server.user("13900000041").id, stored.userId);
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        Host.login("13900000042");
        Activity screen = feedback();
        int before = Host.server.feedback().size();
        // Content is checked before the contact; each empty case must toast and stop before any
        // request goes out.
        submit(screen, "", "13900000042");
        assertEquals("请输入反馈内容", Host.toast());
        submit(screen, "内容", "");
        assertEquals("请输入联系方式", Host.toast());
        // Gives any request time to reach the server on its own thread before the count is
        // compared.
        Thread.sleep(300);
        Host.idle(0);
        assertEquals(before, Host.server.feedback().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deletionSendsLogoutAndOpensLogin() throws Exception {
        Host.login("13900000043");
        Activity screen = feedback();
        deleteAccount(screen);
        Host.waitFor(() -> !UserInfo.isLogin());
        // Deletion adds its entry last, so the tail of the list is the one to check.
        StubServer.Feedback last = Host.server.feedback().get(Host.server.feedback().size() - 1);
        assertEquals("logout", last.type);
        assertEquals(Host.server.user("13900000043").id, last.userId);
        assertEquals("", UserInfo.getInstance().getMobile());
        Host.idle(0);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletionWithoutTokenSendsNothing() throws Exception {
        Host.server();
        int before = Host.server.feedback().size();
        deleteAccount(feedback());
        Thread.sleep(300);
        Host.idle(0);
        assertEquals(before, Host.server.feedback().size());
        // One dialog in all, the confirmation, and no toast: with no token the deletion ends
        // without a message.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(Host.toast());
    }

    @Test
    public void historyListsOwnFeedback() throws Exception {
        Host.login("13900000044");
        HashMap<String, Object> body = new HashMap<>();
        body.put("contactWay", "13900000044");
        body.put("feedbackContent", "希望增加夜间模式");
        // Stores feedback directly through the app's Retrofit API with the current token.
        // blockingFirst waits for the reply, so the entry exists before the history screen asks
        // for it.
        XRetrofit.getApi().commitFeedBack(RequestBodyHelper.getRequestBody(body), UserInfo.getInstance().getToken()).blockingFirst();
        Activity history = Host.start(new Intent(Host.app(), FeedBackHistoryActivity.class));
        // Waits until a row of the list shows the prefix, then checks the whole window for prefix
        // and content on one line.
        Host.waitFor(() -> Host.texts(history.findViewById(R.id.list_view)).contains("我："));
        assertTrue(Host.texts(history.getWindow().getDecorView()).contains("我：希望增加夜间模式"));
    }
}
