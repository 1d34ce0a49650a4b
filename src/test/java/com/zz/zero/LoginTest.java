/*
 * Covers the first-run consent dialog, SMS login against the stub server and the login gate on the
 * main tabs. The consent dialog's two links open the web screen with their title and URL.
 * Accepting stores the consent flag, yields a token, requests fine location and starts the
 * register screen. Declining exits with status 0, which a temporary SecurityManager traps. A
 * successful login stores the user and token; a short number or wrong code stores nothing, and tab
 * taps while logged out open the register screen and keep the map tab.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.util.SpUtil;
import com.library.R;
import com.zz.zero.common.ZConst;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.WebViewActivity;
import com.zz.zero.module.page.login.RegisterActivity;
import com.zz.zero.module.page.mainpage.MainPageActivity;
import com.zz.zero.module.page.mainpage.fragment.MapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 2 and 3: privacy consent on first run, SMS login against the stub server, tab login gate. */
public class LoginTest extends AppTest {
    @Test
    public void consentLinksThenAcceptStartsLogin() throws Exception {
        Host.server();
        Activity main = Host.main();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_private);
        // The loop expects the spans in text order: first the user agreement link, then the
        // privacy link.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[][] pages = {{"用户协议", ZConst.SERVICE_AGREEMENT_URL}, {"隐私协议", ZConst.PRIVATE_AGREEMENT_URL}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            // Taking the next started activity removes it from the queue. Each iteration therefore
            // sees only its own click's intent, and the final register check is not shadowed by
            // these.
            Intent web = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i][0], web.getStringExtra("title"));
            assertEquals(pages[i][1], web.getStringExtra("url"));
        }
        // Before acceptance neither the consent flag nor a token exists; accepting sets both.
        assertFalse(SpUtil.getBoolean("private_user"));
        assertTrue(UserInfo.getInstance().mToken.isEmpty());

        dialog.findViewById(R.id.sure_btn).performClick();
        Host.idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(SpUtil.getBoolean("private_user"));
        assertFalse(UserInfo.getInstance().mToken.isEmpty());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineExits() throws Exception {
        Host.server();
        Host.main();
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // The replacement manager allows every permission check. It turns System.exit into a
        // SecurityException after recording the status, and status starts at -1 so a missing exit
        // call fails the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertFalse(SpUtil.getBoolean("private_user"));
    }

    @Test
    public void smsLoginSavesUserAndMapShowsOwnEntry() throws Exception {
        Host.login("13800000001");
        UserInfo user = UserInfo.getInstance();
        assertEquals(Host.server.user("13800000001").token, user.getToken());
        assertEquals(Host.server.user("13800000001").id, user.getUserId().intValue());
        assertEquals("13800000001", user.getMobile());
        // Worked mask: 13800000001 keeps its first three and last four digits, giving 138****0001.
        assertEquals("138****0001", user.getMobileMask());
        assertEquals("0", user.getVipType());
        assertEquals(user.getToken(), SpUtil.getString("KToken"));
        Activity main = Host.next();
        assertTrue(main instanceof MainPageActivity);
        Host.waitFor(() -> list(main).getAdapter().getItemCount() > 0);
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals(android.view.View.INVISIBLE,
                list(main).getChildAt(0).findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void wrongCodeOrShortMobileSavesNothing() throws Exception {
        Host.server();
        // Setting the consent flag first lets the register screen be used directly.
        SpUtil.put("private_user", true);
        Activity screen = Host.start(new Intent(Host.app(), RegisterActivity.class));
        EditText mobile = screen.findViewById(R.id.mobile_edit);
        // Ten digits are refused with a toast before any code is sent. A login tried anyway must
        // leave neither an SMS record nor a user; the short sleep gives a stray request time to
        // arrive first.
        mobile.setText("1380000000");
        screen.findViewById(R.id.code_btn).performClick();
        assertEquals("请输入正确手机号", Host.toast());
        ((EditText) screen.findViewById(R.id.code_edit)).setText("000000");
        screen.findViewById(R.id.login_btn).performClick();
        Thread.sleep(300);
        Host.idle(0);
        assertTrue(Host.server.sms("1380000000").isEmpty());
        assertNull(Host.server.user("1380000000"));

        mobile.setText("13800000002");
        screen.findViewById(R.id.code_btn).performClick();
        Host.waitFor(() -> "验证码已发送".equals(Host.toast()));
        // Picks a code certain to differ from the one the server sent: 000001 if that was 000000,
        // otherwise 000000.
        String wrong = Host.server.lastCode("13800000002").equals("000000") ? "000001" : "000000";
        ((EditText) screen.findViewById(R.id.code_edit)).setText(wrong);
        screen.findViewById(R.id.login_btn).performClick();
        Host.waitFor(() -> "验证码错误".equals(Host.toast()));
        assertEquals("验证码错误", Host.toast());
        // A failed check must leave the user logged out, KToken empty and the screen open for
        // another try.
        assertFalse(UserInfo.isLogin());
        assertEquals("", SpUtil.getString("KToken"));
        assertNull(Host.server.user("13800000002"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loggedOutTabTapOpensLoginAndKeepsTab() throws Exception {
        Host.server();
        SpUtil.put("private_user", true);
        Activity main = Host.main();
        Host.idle(0);
        // Clears earlier queued starts so each tap's check sees only the intent that tap produced.
        shadowOf(Host.app()).clearNextStartedActivities();
        for (int tab : new int[]{R.id.tv_care, R.id.tv_save, R.id.tv_my}) {
            main.findViewById(tab).performClick();
            Host.idle(0);
            Intent login = shadowOf(Host.app()).getNextStartedActivity();
            assertNotNull(login);
            assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
            // The gate keeps the map tab selected and the map fragment in place, so the tapped tab
            // never shows while logged out.
            assertTrue(main.findViewById(R.id.tv_map).isSelected());
            assertFalse(main.findViewById(tab).isSelected());
            assertEquals(MapFragment.class, ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentById(R.id.fl_layout).getClass());
        }
    }

    private static RecyclerView list(Activity main) {
        // This id comes from the common module's R class, not the library one used elsewhere.
        return main.findViewById(com.common.R.id.recyclerView);
    }
}
