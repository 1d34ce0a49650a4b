/*
 * Drives the location-reminder screen through its UI under Robolectric and checks each step
 * against the stub server. A faked platform geocoder feeds the search. Picking a result places a
 * marker, and its info window opens the add dialog. The saved reminder must then appear both in
 * the screen's list and in the server's records. Synced positions of the watched friend must yield
 * one arrive and one leave message, and deleting both reminders empties the list and the server.
 * The helpers must run in order: places, then search, then pickAndOpen, then add.
 */
package com.zz.zero;

import static com.zz.zero.TrackTest.find;
import static com.zz.zero.TrackTest.friends;
import static com.zz.zero.TrackTest.map;
import static com.zz.zero.TrackTest.row;
import static com.zz.zero.TrackTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.poisearch.PoiSearch;
import com.library.R;
import com.zz.zero.model.FriendModels;
import com.zz.zero.module.mine.activity.MessageActivity;
import com.zz.zero.module.page.mainpage.HistoryActivity;
import com.zz.zero.module.page.mainpage.LocationTipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** Job 11: place reminders set on a friend, their history, and the messages crossings make. */
public class LocationTipTest extends AppTest {
    /**
     * A owns the reminders and receives the messages; B is the friend whose positions are synced,
     * shown masked as "139****0602".
     */
    static final String A = "13900000601", B = "13900000602";

    /** Sets the places the platform geocoder finds (Robolectric's geocoder answers what it is given). */
    private static void places(Address... found) throws Exception {
        Geocoder geocoder = new Geocoder(Host.app());
        shadowOf(geocoder).setFromLocation(Arrays.asList(found));
        // The search takes its geocoder from a static field of PoiSearch. Writing it with a null
        // target works only because the field is static. Every later search then uses this
        // geocoder until places runs again, and calling places with no arguments makes searches
        // find nothing.
        Field field = PoiSearch.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        field.set(null, geocoder);
    }

    private static Address place(String name, double lat, double lng) {
        // The name is what pickAndOpen looks for among the result rows; the coordinates are what
        // the marker, camera and server reminder must carry.
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, "杭州市" + name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** Types the text and presses Enter, as the keyboard sends it. */
    private static void search(Activity tip, String text) throws Exception {
        EditText edit = find(tip, R.id.edit_text);
        edit.setText(text);
        shadowOf(tip).setCurrentFocus(edit);
        // Both the down and the up event are sent, so the search fires whichever of the two the
        // field reacts to.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.idle(0);
    }

    /** Taps the search result, then the marker's info window, and returns the add dialog. */
    private static Dialog pickAndOpen(Activity tip, String name) {
        row(find(tip, R.id.search_list), name).performClick();
        Host.idle(0);
        View label = find(tip, R.id.map).findViewById(R.id.info_window_label);
        assertEquals("添加", ((TextView) label).getText().toString());
        label.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps edit_scropt before the distance option. In remindersOnFriend, three_select yields a 500
     * m scope and two_select 200 m, as the list text and server record show.
     */
    private static void add(Dialog add, String remark, int distance) {
        ((EditText) add.findViewById(R.id.edit_text)).setText(remark);
        add.findViewById(R.id.edit_scropt).performClick();
        add.findViewById(distance).performClick();
        add.findViewById(R.id.sure_btn).performClick();
    }

    private static void delete(ListView tips, String remark) {
        row(tips, remark).findViewById(R.id.delete_icon).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("是否确认删除位置提醒"));
        ask.findViewById(R.id.sure_btn).performClick();
    }

    @Test
    public void remindersOnFriend() throws Exception {
        friends(A, B, true);
        Activity main = Host.main();
        main.findViewById(R.id.tv_care).performClick();
        Host.idle(0);
        ListView care = main.findViewById(R.id.list_view);
        Host.waitFor(() -> care.getChildCount() == 2);
        row(care, B).findViewById(R.id.tipLocation).performClick();
        Activity tip = Host.next();
        assertTrue(tip instanceof LocationTipActivity);

        places(place("西湖", 30.25, 120.15), place("西湖公园", 30.26, 120.16));
        search(tip, "西湖");
        ListView results = find(tip, R.id.search_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getChildCount());
        Dialog add = pickAndOpen(tip, "西湖公园");
        AMap map = map(tip);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(30.26, 120.16), markers.get(0).getPosition());
        assertEquals(new LatLng(30.26, 120.16), map.getCameraPosition().target);
        add(add, "到公园了", R.id.three_select);
        ListView tips = find(tip, R.id.address_his_list);
        Host.waitFor(() -> tips.getChildCount() == 1);
        // The second reminder is added without a new search, so the result list must stay usable
        // after a pick.
        add(pickAndOpen(tip, "西湖"), "到西湖了", R.id.two_select);
        Host.waitFor(() -> tips.getChildCount() == 2);
        assertEquals("到公园了\n500米|西湖公园\n到西湖了\n200米|西湖\n", Host.texts(tips));
        // The server keeps reminders in add order: index 0 is the 500 m park reminder and index 1
        // the 200 m one.
        List<StubServer.Reminder> held = Host.server.reminders(A);
        assertEquals(2, held.size());
        assertEquals(500, held.get(0).scope, 0);
        assertEquals(30.26, held.get(0).latitude, 0);
        assertEquals("西湖", held.get(1).address);

        // the friend's synced positions: outside, inside, inside, outside
        sync(B, 30.30, 120.30, "城北", 0);
        sync(B, 30.261, 120.161, "公园门口", 0);
        sync(B, 30.262, 120.16, "公园里", 0);
        sync(B, 30.30, 120.30, "城北", 0);
        List<StubServer.Msg> msgs = Host.server.messages(A);
        assertEquals(2, msgs.size());
        assertEquals("3", msgs.get(0).type);
        // The mask keeps the first three and last four digits of the friend's number.
        String name = B.substring(0, 3) + "****" + B.substring(7);
        assertEquals(name + "已到达 西湖公园", msgs.get(0).msg);
        assertEquals(name + "已离开 西湖公园", msgs.get(1).msg);

        tip.findViewById(R.id.tv_toolbar_right).performClick();
        Activity history = Host.next();
        assertTrue(history instanceof HistoryActivity);
        ListView rows = find(history, R.id.list_view);
        // Waits on the adapter's count rather than child views, since a ListView only creates
        // children for rows it lays out.
        Host.waitFor(() -> rows.getAdapter().getCount() == 5);
        assertTrue(Host.texts(rows).contains("公园门口"));

        // The reminder screen's list is still used after the history screen opened; deleting in
        // add order leaves the 西湖 record to check.
        delete(tips, "到公园了");
        Host.waitFor(() -> tips.getChildCount() == 1);
        assertEquals("西湖", Host.server.reminders(A).get(0).address);
        delete(tips, "到西湖了");
        Host.waitFor(() -> find(tip, R.id.address_container).getVisibility() == View.INVISIBLE);
        assertTrue(Host.server.reminders(A).isEmpty());
        assertEquals("删除成功", Host.toast());

        main.findViewById(R.id.tv_my).performClick();
        Host.idle(0);
        main.findViewById(R.id.msg).performClick();
        Activity messages = Host.next();
        assertTrue(messages instanceof MessageActivity);
        Host.waitFor(() -> Host.texts(messages.getWindow().getDecorView()).contains("地点提醒"));
        assertTrue(Host.texts(messages.getWindow().getDecorView()).contains("已离开 西湖公园"));
    }

    @Test
    public void noDistanceAndNoResults() throws Exception {
        Host.login(A);
        Activity main = Host.main();
        main.findViewById(R.id.tv_my).performClick();
        Host.idle(0);
        // The destinations list is read right after it opens, so the friend data is awaited first.
        Host.waitFor(() -> FriendModels.getInstance().isInit);
        main.findViewById(R.id.address).performClick();
        Activity destinations = Host.next();
        ListView own = find(destinations, R.id.list_view);
        Host.idle(0);
        row(own, A).findViewById(R.id.tip_btn).performClick();
        Activity tip = Host.next();

        places(place("西湖", 30.25, 120.15));
        search(tip, "西湖");
        Dialog add = pickAndOpen(tip, "西湖");
        ((EditText) add.findViewById(R.id.edit_text)).setText("到了");
        add.findViewById(R.id.sure_btn).performClick();
        assertEquals("请选择距离", Host.toast());
        Host.settle();
        assertTrue(Host.server.reminders(A).isEmpty());

        // An empty result makes the search toast and hide the result list entirely rather than
        // show it empty.
        places();
        search(tip, "无此地");
        assertEquals("对不起，没有搜索到相关数据", Host.toast());
        assertEquals(View.GONE, find(tip, R.id.search_list).getVisibility());
    }
}
