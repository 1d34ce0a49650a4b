/*
 * Exercises the add-friend screen: picking a contact or typing a number, the eleven-digit and
 * membership rules, refusing one's own number, and inviting an unregistered number. Also covers
 * answering friend requests in a dialog and on the messages screen, push broadcasts, and the toast
 * when the server can't be reached. The package-level helpers here are shared; the others come
 * from FriendsTest.
 */
package com.zz.zero;

import static com.zz.zero.FriendsTest.api;
import static com.zz.zero.FriendsTest.row;
import static com.zz.zero.FriendsTest.rows;
import static com.zz.zero.FriendsTest.tab;
import static com.zz.zero.FriendsTest.users;
import static com.zz.zero.FriendsTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.dialog.SwitchDialog;
import com.library.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.youth.banner.Banner;
import com.zz.zero.base.contacts.ContactActivity;
import com.zz.zero.model.MessageManager;
import com.zz.zero.module.mine.activity.AddFriendActivity;
import com.zz.zero.module.mine.activity.MessageActivity;
import com.zz.zero.wxapi.VipActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 8 and 9: add friend, friend requests and push messages; their rules and error paths. */
public class RequestsTest extends AppTest {

    /**
     * Taps the add entry and starts the screen from the latest started intent.
     */
    static Activity addFriend(Activity main) throws Exception {
        main.findViewById(R.id.add_layout).performClick();
        return Host.start(Host.latest());
    }

    static void type(Activity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.iphone_edit)).setText(mobile);
        screen.findViewById(R.id.urgency_btn).performClick();
    }

    @Test
    public void addFriendByPickedOrTypedNumber() throws Exception {
        String a = "13910000041", b = "13910000042";
        users(a, b);
        // a becomes a member before adding, since a non-member is sent to the VIP screen instead,
        // as the next test shows.
        Host.member(a);
        users(a);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The contact number holds spaces; picking must fill the field without them: "139 1000
        // 0042" becomes 13910000042, b's number.
        contacts.setResults(new Object[][]{{"小张", "139 1000 0042"}});
        shadowOf(Host.app().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        Activity screen = addFriend(Host.main());
        Banner banner = screen.findViewById(R.id.banner_view);
        Host.waitFor(() -> banner.getAdapter() != null);
        assertEquals(1, banner.getRealCount());

        screen.findViewById(R.id.contain_label).performClick();
        Intent pick = Host.latest();
        Activity contactScreen = Host.start(pick);
        ListView list = contactScreen.findViewById(R.id.list_view);
        list.performItemClick(row(list, 0), 0, 0);
        // The pick result is handed back by hand, because Robolectric doesn't pass results between
        // activities by itself.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(contactScreen).getResultIntent());
        assertEquals(b, ((EditText) screen.findViewById(R.id.iphone_edit)).getText().toString());
        screen.findViewById(R.id.urgency_btn).performClick();
        Host.waitFor(() -> !Host.server.messages(b).isEmpty());
        assertEquals("1", Host.server.messages(b).get(0).type);

        // For a number with no account, the server records one SMS and the app offers a dialog
        // whose confirm opens a send chooser.
        type(screen, "13910000049");   // no account
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该好友尚未注册"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(share.getWindow().getDecorView()).contains("该好友尚未注册"));
        assertEquals(1, Host.server.sms("13910000049").size());
        share.findViewById(R.id.sure_btn).performClick();
        Intent chooser = Host.latest();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void addFriendNeedsElevenCharactersAndVip() throws Exception {
        String a = "13910000051", b = "13910000052";
        users(a, b);
        Activity screen = addFriend(Host.main());
        // Ten digits are refused first. A valid number from a non-member is refused next, and
        // after a short wait no message has reached b.
        type(screen, "1391000005");
        Host.idle(0);
        assertEquals("请输入正确手机号", Host.toast());
        type(screen, b);
        Host.idle(0);
        assertEquals("请解锁会员高级权限", Host.toast());
        assertEquals(VipActivity.class.getName(), Host.latest().getComponent().getClassName());
        Thread.sleep(300);
        assertTrue(Host.server.messages(b).isEmpty());
    }

    @Test
    public void refusedRequestClosesLoadingDialog() throws Exception {
        String a = "13910000091";
        users(a);
        Host.member(a);
        users(a);
        Activity screen = addFriend(Host.main());
        type(screen, a);
        Host.waitFor(() -> "不能添加自己为亲友".equals(Host.toast()));
        assertEquals("不能添加自己为亲友", Host.toast());
        // The refusal must also dismiss the loading dialog.
        assertNull(screen.getFragmentManager().findFragmentByTag("iosLoadingDialog"));
    }

    static String dialogText() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void push(String kind, String title) {
        // setPackage confines the broadcast to receivers in the app's package; kind and title are
        // what each push test varies.
        Host.app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH).setPackage(Host.app().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_KIND, kind).putExtra(XGPushBaseReceiver.EXTRA_TITLE, title));
        Host.idle(0);
    }

    @Test
    public void requestedUserAcceptsOrIgnores() throws Exception {
        String b = "13910000062", a = "13910000061", c = "13910000063";
        users(b, a, c);
        // b gets requests from a and c. The emergency and help calls give b further messages but
        // no third request, so the pending count is 2 and the dialog shows c's request.
        api(a, "index/add-friends", "{mobile:'" + b + "'}");
        api(c, "index/add-friends", "{mobile:'" + b + "'}");
        api(a, "security/add-emergency", "{mobileNo:'" + b + "'}");
        api(a, "security/send-emergency-help", "{}");   // a help message, not a request
        Activity main = Host.main();
        Host.idle(1000);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SwitchDialog);
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("好友申请") && dialogText().contains("139****0063请求添加您为亲友"));
        MessageManager manager = MessageManager.getSingleton();
        assertEquals(2, manager.getMessageNumber());
        manager.getData((com.zz.zero.base.BaseActivity) main);   // a dialog is up: no second one
        // The pause and idle give any second load time to act before the dialog is checked as
        // unchanged.
        Thread.sleep(300);
        Host.idle(0);
        assertSame(request, ShadowDialog.getLatestDialog());

        // Accepting makes b and c friends on both sides, lowers the count to 1 and adds c to the
        // care list.
        request.findViewById(R.id.sure_btn).performClick();
        Host.waitFor(() -> !Host.server.friends(b).isEmpty());
        assertEquals(c, Host.server.friends(b).get(0).mobile);
        assertEquals(b, Host.server.friends(c).get(0).mobile);
        Host.waitFor(() -> manager.getMessageNumber() == 1);
        assertEquals(1, manager.getMessageNumber());
        tab(main, R.id.tv_care);
        ListView list = visible(main).getView().findViewById(R.id.list_view);
        Host.waitFor(() -> rows(list).contains(c));
        assertTrue(rows(list).contains(c));

        Activity messages = Host.start(new Intent(Host.app(), MessageActivity.class));
        ListView rowsView = messages.findViewById(R.id.list_view);
        String shown = rows(rowsView);
        assertTrue(shown.contains("139****0061请求添加您为亲友") && shown.contains("已同意") && shown.contains("好友求助"));
        // Ignoring this row marks it ignored, records "1-2" on b's first server message and brings
        // the count to 0, while a gains no friend.
        row(rowsView, 2).findViewById(R.id.igore_btn).performClick();
        Host.waitFor(() -> rows(rowsView).contains("已忽略"));
        assertEquals("1-2", Host.server.messages(b).get(0).handleType);
        assertEquals(0, manager.getMessageNumber());
        assertTrue(Host.server.friends(a).isEmpty());
    }

    @Test
    public void pushMessagesReloadOrOpenMessages() throws Exception {
        String a = "13910000071", b = "13910000072", c = "13910000073";
        users(a, b, c);
        Activity main = Host.main();
        tab(main, R.id.tv_care);
        tab(main, R.id.tv_map);
        // Both tabs are visited and the test waits before any push, so pushes are handled after
        // start-up loading.
        Host.idle(6000);
        Host.settle();

        api(b, "index/add-friends", "{mobile:'" + a + "'}");
        push(XGPushBaseReceiver.KIND_SHOW, "好友申请");   // 101: messages reload, request shown
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SwitchDialog);
        assertTrue(dialogText().contains("139****0072请求添加您为亲友"));

        FriendsTest.befriend(a, c);
        push(XGPushBaseReceiver.KIND_SHOW, "好友添加成功");   // 100: map and care reload
        RecyclerView cards = main.findViewById(com.common.R.id.recyclerView);
        ListView care = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.zz.zero.module.page.mainpage.fragment.CareFragment)
                .findFirst().get().getView().findViewById(R.id.list_view);
        Host.waitFor(() -> cards.getAdapter().getItemCount() == 2 && care.getAdapter().getCount() == 2);
        // The counts are checked again after more time so a later reload can't change them
        // unnoticed.
        Host.idle(2000);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertTrue(rows(care).contains(c));

        push(XGPushBaseReceiver.KIND_REGISTER, null);
        push(XGPushBaseReceiver.KIND_CLICK, "好友申请");   // 102 after 3 s: messages open
        Host.idle(3000);
        assertEquals(MessageActivity.class.getName(), Host.latest().getComponent().getClassName());
    }

    @Test
    public void failedRequestToastsServerMessage() throws Exception {
        String a = "13910000081";
        users(a);
        // A free port is bound and released, so the base URL points at a local port where nothing
        // listens and requests fail to connect.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("zero.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
        closed.close();
        try {
            Activity main = Host.main();
            Host.waitFor(() -> "服务器异常，请稍后重试".equals(Host.toast()));
            assertEquals("服务器异常，请稍后重试", Host.toast());
            tab(main, R.id.tv_care);
            tab(main, R.id.tv_map);   // re-shown with no friend list loaded
            assertTrue(visible(main) instanceof com.zz.zero.module.page.mainpage.fragment.MapFragment);
        } finally {
            // Restores the stub server's URL so later tests reach it again.
            System.setProperty("zero.baseUrl", Host.server.baseUrl());
        }
    }
}
