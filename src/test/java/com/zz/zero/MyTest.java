/*
 * Checks each entry of the My tab and logging out. Setup logs in two accounts and has the second
 * send a friend request to the first, so the first account starts with a pending message and
 * loaded friend data. Each entry must start its screen, the FAQ entry must open the web screen
 * with its URL and title, and the permission and share entries are checked. Logging out must then
 * clear user, friends and messages, start the register screen and return to the map tab.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.library.R;
import com.zz.zero.common.ZConst;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.MessageManager;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.AboutUsActivity;
import com.zz.zero.module.mine.activity.DestinationActivity;
import com.zz.zero.module.mine.activity.FeedBackActivity;
import com.zz.zero.module.mine.activity.MessageActivity;
import com.zz.zero.module.mine.activity.WebViewActivity;
import com.zz.zero.module.page.login.RegisterActivity;
import com.zz.zero.module.page.mainpage.fragment.MapFragment;
import com.zz.zero.wxapi.VipActivity;

import org.junit.Test;

import java.util.Collections;

/** Job 13: the My tab. */
public class MyTest extends AppTest {
    /**
     * Returns the intent the tap started, or null if it started nothing.
     */
    private static Intent tap(Activity main, int id) {
        main.findViewById(id).performClick();
        Host.idle(0);
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static void opens(Activity main, int id, Class<?> screen) throws Exception {
        Intent intent = tap(main, id);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(screen.isInstance(Host.start(intent)));
    }

    @Test
    public void entriesAndLogOut() throws Exception {
        Host.login("13900000031");
        Host.login("13900000032");
        // Runs while the second account is logged in, so it asks to befriend the first;
        // blockingFirst waits for the reply before switching back.
        XRetrofit.getApi().addFriends(RequestBodyHelper.getRequestBody(new java.util.HashMap<>(
                Collections.singletonMap("mobile", "13900000031"))), UserInfo.getInstance().getToken()).blockingFirst();
        Host.login("13900000031");
        Activity main = Host.main();
        Host.idle(1000);
        // Waits for both messages and friends so the logout check clears filled data rather than
        // empty defaults.
        Host.waitFor(() -> MessageManager.getSingleton().getModels().size() > 0 && FriendModels.getInstance().isInit);
        assertFalse(MessageManager.getSingleton().getModels().isEmpty());
        main.findViewById(R.id.tv_my).performClick();
        Host.idle(0);
        assertEquals("139****0031", Host.texts(main.findViewById(R.id.phone_label)).trim());

        opens(main, R.id.address, DestinationActivity.class);
        Intent faq = tap(main, R.id.question);
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(ZConst.QUESTION_URL, faq.getStringExtra("url"));
        assertEquals("常见问题", faq.getStringExtra("title"));
        opens(main, R.id.me, AboutUsActivity.class);
        opens(main, R.id.feedback, FeedBackActivity.class);
        opens(main, R.id.msg, MessageActivity.class);
        opens(main, R.id.vipIcon, VipActivity.class);

        // Without the permission the tap requests it with code 100; once granted, the same tap
        // only toasts.
        tap(main, R.id.auth);
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(main, R.id.auth);
        assertEquals("已开启位置权限", Host.toast());

        // The chooser wraps the send intent whose text is checked.
        Intent share = tap(main, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("下载app"));

        main.findViewById(R.id.loginOut).performClick();
        Host.idle(0);
        assertFalse(UserInfo.isLogin());
        assertTrue(FriendModels.getInstance().getFriendModel().isEmpty());
        assertTrue(MessageManager.getSingleton().getModels().isEmpty());
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MapFragment && f.isVisible()));
        assertTrue(main.findViewById(R.id.tv_map).isSelected());
    }
}
