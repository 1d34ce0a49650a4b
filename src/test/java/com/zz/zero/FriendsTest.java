/*
 * Drives the main page's tabs against the stub server. Helpers build server-side state directly
 * with OkHttp under a user's token: accounts, friendships, positions and emergency contacts. Tests
 * then open the main page as the logged-in user, switch tabs through their buttons and read rows,
 * cards, markers, dialogs and toasts back as text. Each change made through the UI is checked both
 * on screen and in what the server returns. The server outlives each test, so every test here uses
 * mobiles of its own.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.library.R;
import com.zz.zero.base.BaseFragment;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.page.mainpage.MainPageActivity;
import com.zz.zero.module.page.mainpage.TrackActivity;
import com.zz.zero.module.page.mainpage.fragment.CareFragment;
import com.zz.zero.module.page.mainpage.fragment.MapFragment;
import com.zz.zero.module.page.mainpage.fragment.MyFragment;
import com.zz.zero.module.page.mainpage.fragment.SaveFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Jobs 4, 5 and 7: tabs, map tab, care tab. */
public class FriendsTest extends AppTest {

    /** Setup only: calls the stub server as the app would, for the user with this mobile. */
    static String api(String mobile, String path, String json) throws Exception {
        // The token is taken from the server's own record of the user, so the app need not be
        // logged in as that user.
        Request request = new Request.Builder().url(Host.server.baseUrl() + path)
                .header("token", Host.server.user(mobile).token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Runs synchronously on the test thread and closes the response once its body is read into
        // a string.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** What the server holds as the user's friend list. */
    static String friendList(String mobile) throws Exception {
        return api(mobile, "index/get-friends-location-list", "{}");
    }

    /** Logs each user in once (they get accounts), the first one last, so it stays logged in. */
    static void users(String... mobiles) throws Exception {
        // Walks backwards: for users("A", "B"), B logs in first, then A.
        for (int i = mobiles.length - 1; i >= 0; i--) {
            // Clearing first starts each login from an empty UserInfo instead of the previous
            // user's session.
            UserInfo.getInstance().clear();
            Host.login(mobiles[i]);
        }
    }

    /** Setup only: a asks, b accepts, b's position is stored. */
    static void befriend(String a, String b) throws Exception {
        // b's position and battery are stored first. Tests later expect this friend's address,
        // power 0.8 shown as 80%, and latitude 30.25.
        api(b, "sync/sync-user-location", "{power:0.8,address:'西湖',location:{latitude:30.25,longitude:120.15}}");
        accept(a, b);
    }

    /** Setup only: a asks, b accepts. */
    static void accept(String a, String b) throws Exception {
        api(a, "index/add-friends", "{mobile:'" + b + "'}");
        // The newest message for b is taken as the request just sent. The add-friends call must
        // have produced one, or get(-1) throws.
        List<StubServer.Msg> msgs = Host.server.messages(b);
        int id = msgs.get(msgs.size() - 1).id;
        api(b, "my/handle-msg", "{handleType:'1-1',msgType:'1',id:" + id + "}");
    }

    /** The texts of a list's rows, built by its adapter. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // getView with no recycled view inflates each row fresh, so rows off screen count too and
        // no layout is needed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Row i of a list, laid out in the list (a phone-sized frame). */
    static View row(ListView list, int i) {
        // Measuring and laying out at 720×2000 makes the list create its child views.
        // getChildAt(i) is row i only while the list sits at its top and row i fits on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.getChildAt(i);
    }

    /** Types a remark into a row's remark dialog and confirms it. */
    static void remark(View row, String text) {
        remark(row, R.id.editBtn, text);
    }

    /** The same, through the edit button with the given id. */
    static void remark(View row, int editId, String text) {
        // The dialog this click opens is taken as the latest one shown, so the click must show it
        // synchronously.
        row.findViewById(editId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        dialog.findViewById(R.id.sure_btn).performClick();
    }

    static Fragment visible(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Returns the first fragment that is both shown and a BaseFragment, skipping the
            // manager's other fragments; returns null when none qualifies.
            if (!f.isHidden() && f instanceof BaseFragment) return f;
        }
        return null;
    }

    static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        Host.idle(0);
    }

    @Test
    public void tabsSwitchAndReshownTabsReload() throws Exception {
        // b is logged in first so that it has an account to befriend later, and a stays logged in.
        users("13910000001", "13910000002");
        Activity main = Host.main();
        assertTrue(visible(main) instanceof MapFragment);
        tab(main, R.id.tv_care);
        assertTrue(visible(main) instanceof CareFragment);
        tab(main, R.id.tv_map);
        tab(main, com.common.R.id.tv_save);
        assertTrue(visible(main) instanceof SaveFragment);
        tab(main, R.id.tv_my);
        assertTrue(visible(main) instanceof MyFragment);
        // Lets each tab's first load answer, so the data added below is new to all of them.
        Host.settle();

        // Server data changes after the tabs have loaded; showing each tab again must fetch it.
        befriend("13910000001", "13910000002");
        api("13910000001", "security/add-emergency", "{mobileNo:'13910000009'}");
        tab(main, R.id.tv_care);
        ListView care = visible(main).getView().findViewById(R.id.list_view);
        Host.waitFor(() -> rows(care).contains("13910000002"));
        assertTrue(rows(care).contains("最后位置：西湖"));
        tab(main, com.common.R.id.tv_save);
        ListView safe = visible(main).getView().findViewById(R.id.list_view);
        Host.waitFor(() -> rows(safe).contains("13910000009"));
        assertTrue(rows(safe).contains("13910000009"));
        tab(main, R.id.tv_map);
        Host.settle();
        RecyclerView cards = main.findViewById(com.common.R.id.recyclerView);
        // Two cards here, while the map test counts three with two friends: the friend added after
        // the first load is now shown.
        assertEquals(2, cards.getAdapter().getItemCount());
    }

    @Test
    public void recreatedMainPageShowsOneTab() throws Exception {
        users("13910000101");
        ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class).setup();
        tab(page.get(), R.id.tv_care);
        // The care tab was chosen before the recreate. The restored fragment manager must end up
        // with exactly one shown BaseFragment, and it is the map tab again.
        page.recreate();
        Host.idle(0);
        int shown = 0;
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f instanceof BaseFragment) shown++;
        }
        assertEquals(1, shown);
        assertTrue(visible(page.get()) instanceof MapFragment);
    }

    @Test
    public void mapTabShowsFriendsAndActsOnThem() throws Exception {
        String a = "13910000011", b = "13910000012", c = "13910000013";
        users(a, b, c);
        // a becomes a member through the server, then is logged in again as the current user
        // before the friendships are made.
        Host.member(a);
        users(a);
        befriend(a, b);
        befriend(a, c);
        // The user's own position, which the location button should centre the camera on below.
        UserInfo.getInstance().setLatitude(31.2);
        UserInfo.getInstance().setLongitude(121.4);
        Activity main = Host.main();
        RecyclerView cards = main.findViewById(com.common.R.id.recyclerView);
        // Three cards for two friends; the checks below find b at position 1 and c at 2.
        Host.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        Host.idle(1000);
        Host.settle();   // the refreshes started so far answer before the remark is edited
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        assertEquals(3, map.getMapScreenMarkers().size());
        // Scrolling binds position 1. findViewHolderForAdapterPosition returns null for a position
        // without a bound holder.
        cards.scrollToPosition(1);
        Host.idle(0);
        View card = cards.findViewHolderForAdapterPosition(1).itemView;
        String texts = Host.texts(card);
        assertTrue(texts.contains(b) && texts.contains("西湖") && texts.contains("80%"));

        main.findViewById(R.id.location).performClick();
        assertEquals(31.2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.4, map.getCameraPosition().target.longitude, 1e-9);
        // The card click centres the camera on b's stored latitude 30.25 and puts b's mobile in
        // the info window; texts() ends each line with a newline.
        card.performClick();
        assertEquals(30.25, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(b + "\n", Host.texts(main.findViewById(R.id.info_window_label)));

        remark(card, R.id.btn_edit, "老王");
        Host.waitFor(() -> Host.texts(card).contains("老王"));
        assertTrue(Host.texts(card).contains("老王") && friendList(a).contains("\"remark\":\"老王\""));
        card.findViewById(R.id.show_detail).performClick();
        // latest() drains the queue of requested starts and returns the newest one, which comes
        // from the detail click.
        Intent track = Host.latest();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        // The friend reaches the track screen serialised in the modelStr extra, already carrying
        // the new remark.
        assertTrue(track.getStringExtra("modelStr").contains("老王"));

        cards.scrollToPosition(2);
        Host.idle(0);
        View other = cards.findViewHolderForAdapterPosition(2).itemView;
        remark(other, R.id.btn_edit, "老李");   // another friend's remark
        Host.waitFor(() -> Host.texts(other).contains("老李"));
        // Both remarks remain on the server, so editing c did not overwrite b.
        assertTrue(Host.texts(other).contains("老李") && friendList(a).contains("\"remark\":\"老李\"")
                && friendList(a).contains("\"remark\":\"老王\""));
    }

    @Test
    public void careTabListsAndActsOnFriends() throws Exception {
        String a = "13910000031", b = "13910000032", c = "13910000033";
        users(a, b, c);
        Host.member(a);
        users(a);
        befriend(a, b);
        befriend(a, c);
        Activity main = Host.main();
        tab(main, R.id.tv_care);
        ListView list = visible(main).getView().findViewById(R.id.list_view);
        // Three rows for two friends: row 0 is the user's own row and row 1 is a friend.
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        View own = row(list, 0), friend = row(list, 1);

        own.findViewById(R.id.container_person).performClick();
        Host.idle(0);
        // Tapping the own row's person area shows a toast instead of making the user their own
        // emergency contact.
        assertEquals("自己不能设置自己为紧急联系人", Host.toast());
        Dialog before = ShadowDialog.getLatestDialog();
        own.performLongClick();
        // A long press on the own row opens no dialog, so the latest dialog is still the same
        // object.
        assertSame(before, ShadowDialog.getLatestDialog());

        remark(friend, "小李");
        Host.waitFor(() -> rows(list).contains("小李"));
        // Row 2 is laid out again because the list may rebuild its children after the refresh.
        remark(row(list, 2), "小赵");
        Host.waitFor(() -> rows(list).contains("小赵"));
        remark(row(list, 2), "");   // an empty remark sends nothing
        Thread.sleep(300);
        Host.idle(0);
        assertTrue(rows(list).contains("小李") && friendList(a).contains("\"remark\":\"小李\"")
                && friendList(a).contains("\"remark\":\"小赵\""));

        // friend is the view laid out before the remarks. After its label flips, row 1 is fetched
        // anew for the second click.
        friend.findViewById(R.id.container_person).performClick();
        Host.waitFor(() -> rows(list).contains("取消紧急联系人"));
        assertTrue(rows(list).contains("取消紧急联系人"));
        row(list, 1).findViewById(R.id.container_person).performClick();
        Host.waitFor(() -> !rows(list).contains("取消紧急联系人"));
        assertTrue(rows(list).contains("设为紧急联系人"));

        row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // Confirming the long-press dialog deletes the friend. The list drops to two rows, a keeps
        // one friend and b has none, so the link is gone on both sides.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Host.server.friends(a).size() == 1 && Host.server.friends(b).isEmpty());
    }
}
