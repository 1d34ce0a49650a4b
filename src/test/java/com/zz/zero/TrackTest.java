/*
 * Tests the friend track screen. Helpers create friends and position history through the app's own
 * endpoints, moving the server clock to backdate each sync. friendTrackOverRanges reads the
 * history list, markers, polyline and camera, then narrows the range with quick buttons and date
 * pickers. rangesDatesAndVipGate checks the pickers' bounds and that a non-member is sent to the
 * VIP screen from every entry point. leavingAtOnceDoesNotCrash leaves the screen before its data
 * arrives. All tests share Host.server's clock and users, and each clock shift is undone in
 * finally.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.common.util.TimeUtil;
import com.library.R;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.BaseResponse;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.module.page.mainpage.LocationTipActivity;
import com.zz.zero.module.page.mainpage.TrackActivity;
import com.zz.zero.wxapi.VipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Job 10: a friend's track over chosen ranges, its route, markers and camera. */
public class TrackTest extends AppTest {
    /**
     * A becomes a member and B's positions are synced in friendTrackOverRanges.
     */
    static final String A = "13900000501", B = "13900000502";

    /** Calls an endpoint the way the app does; fails the test on a failure answer. */
    static Object call(Observable<BaseResponse> call) {
        // blockingFirst waits for the single answer; on failure the server's message becomes the
        // assertion text.
        BaseResponse answer = call.blockingFirst();
        assertTrue(answer.getMsg(), answer.isSuccess());
        return answer.getData();
    }

    /**
     * Arguments alternate key and value, so body("power", 0.5, "address", "x") makes a two-entry
     * map. An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1], and a non-String
     * key throws ClassCastException.
     */
    static okhttp3.RequestBody body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return RequestBodyHelper.getRequestBody(map);
    }

    /** Logs b and then a in (a VIP when asked) and makes them friends through the app's endpoints. */
    static void friends(String a, String b, boolean vip) throws Exception {
        // b logs in first so its account exists; a logs in last and is the current user.
        Host.login(b);
        Host.login(a);
        FriendsTest.accept(a, b);
        if (vip) {
            // a logs in again after the membership change, so the current session is a's with
            // membership granted.
            Host.member(a);
            Host.login(a);
        }
    }

    /** Syncs a position of the user as the app's location sync sends it, days ago by the server's clock. */
    static void sync(String mobile, double lat, double lng, String address, int daysAgo) {
        // Moves the server clock back by daysAgo, so the sync is stamped that many days earlier;
        // with 10, the clock goes back ten days and the finally block moves it forward ten again,
        // even if the call fails.
        Host.server.advance(Duration.ofDays(-daysAgo));
        try {
            Map<String, Object> location = new HashMap<>();
            location.put("latitude", lat);
            location.put("longitude", lng);
            // Uses the synced user's own token from the server, not the app's session, so b can
            // sync while a is logged in.
            call(XRetrofit.getApi().synUserLocation(body("power", 0.5, "location", location, "address", address),
                    Host.server.user(mobile).token));
        } finally {
            Host.server.advance(Duration.ofDays(daysAgo));
        }
    }

    static AMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    static <T extends View> T find(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** The card or row under a list whose texts hold the given text. */
    static View row(ViewGroup list, String text) {
        // Scans only direct children, which for list views are just the rows laid out; on a miss
        // the error lists every text under the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    @SuppressWarnings("unchecked")
    private static List<Polyline> lines(AMap map) throws Exception {
        // Reads AMap's private polylines field by reflection, so this depends on that field name.
        Field field = AMap.class.getDeclaredField("polylines");
        field.setAccessible(true);
        return (List<Polyline>) field.get(map);
    }

    private static void pick(TextView view, String date) {
        view.performClick();
        // The click must have shown a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] d = date.split("-");
        // DatePicker months start at zero, so a yyyy-MM-dd month of 3 becomes 2.
        dialog.getDatePicker().updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's listener update the text view.
        Host.idle(0);
    }

    @Test
    public void friendTrackOverRanges() throws Exception {
        friends(A, B, true);
        // Four positions: ten days ago, five days ago and two today.
        sync(B, 30.10, 120.10, "十天前", 10);
        sync(B, 30.20, 120.20, "五天前", 5);
        sync(B, 30.30, 120.30, "今天早些", 0);
        sync(B, 30.40, 120.40, "今天", 0);
        Activity main = Host.main();
        RecyclerView cards = main.findViewById(com.common.R.id.recyclerView);
        // One card for the user and one for the friend.
        Host.waitFor(() -> cards.getChildCount() == 2);
        row(cards, B).findViewById(R.id.show_detail).performClick();
        Activity track = Host.next();
        assertTrue(track instanceof TrackActivity);
        TextView title = find(track, R.id.time_title);
        ListView history = find(track, R.id.history_list);
        // Gives the screen time to set up the map and run its first query.
        Host.idle(1000);
        Host.waitFor(() -> history.getVisibility() == View.VISIBLE);
        String today = TimeUtil.getTimeBeforeSecond(0);
        assertEquals(B, ((TextView) find(track, R.id.tv_title)).getText().toString());
        // The default range runs from today to today.
        assertEquals(today + " -- " + today, title.getText().toString());
        // The adapter holds one more item than there are positions, so 3 means today's two.
        assertEquals(2, history.getAdapter().getCount() - 1);
        String shown = Host.texts(history);
        // Checking for the bare today label with a trailing newline matters because it is also a
        // prefix of the earlier label, so a plain contains would always match.
        assertTrue(shown, shown.contains("今天早些") && shown.contains("今天\n") && !shown.contains("五天前"));

        // The fifteen-day range starts fourteen days back, since today counts; it holds all four
        // positions, hence count 5.
        find(track, R.id.fifth_day_btn).performClick();
        Host.waitFor(() -> history.getAdapter().getCount() == 5);
        Host.idle(0);
        assertEquals(TimeUtil.getTimeBeforeSecond(14) + " -- " + today, title.getText().toString());
        AMap map = map(track);
        List<Marker> markers = map.getMapScreenMarkers();
        // Markers mark only the start and end of the route: the oldest and newest positions.
        assertEquals(2, markers.size());
        assertEquals(new LatLng(30.10, 120.10), markers.get(0).getPosition());
        assertEquals(new LatLng(30.40, 120.40), markers.get(1).getPosition());
        List<LatLng> line = lines(map).get(0).getPoints();
        assertEquals(new LatLng(30.10, 120.10), line.get(0));
        assertEquals(new LatLng(30.40, 120.40), line.get(line.size() - 1));
        // The camera centres on the first position at zoom 15.
        assertEquals(new LatLng(30.10, 120.10), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        // dates picked in the pickers: then a range with no positions
        TextView start = find(track, R.id.start_text), end = find(track, R.id.end_text);
        // The date sits in the last days of a year that belongs to the next year's first week, so
        // this checks that the text keeps the calendar year.
        pick(start, "2025-12-29");   // in the first week of 2026
        assertEquals("2025-12-29", start.getText().toString());
        pick(start, TimeUtil.getTimeBeforeSecond(12));
        // Twelve to four days back holds the ten- and five-day positions, so the count becomes 3.
        pick(end, TimeUtil.getTimeBeforeSecond(4));
        find(track, R.id.show_detail).performClick();
        Host.waitFor(() -> history.getAdapter().getCount() == 3);
        assertTrue(Host.texts(history).contains("十天前\n"));
        assertEquals(TimeUtil.getTimeBeforeSecond(12) + " -- " + TimeUtil.getTimeBeforeSecond(4), title.getText().toString());
        pick(start, TimeUtil.getTimeBeforeSecond(9));
        pick(end, TimeUtil.getTimeBeforeSecond(6));
        // Picked dates show in the fields before any query is run.
        assertEquals(TimeUtil.getTimeBeforeSecond(9), start.getText().toString());
        assertEquals(TimeUtil.getTimeBeforeSecond(6), end.getText().toString());
        find(track, R.id.show_detail).performClick();
        // A range with no positions hides the history list and the title and shows the no-data
        // toast.
        Host.waitFor(() -> history.getVisibility() == View.GONE);
        assertEquals("暂无数据", Host.toast());
        assertEquals(View.GONE, title.getVisibility());

        // closing the page releases its map
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Runs the screen through pause, stop and destroy, so the map is released as on a real
        // close.
        host.callActivityOnPause(track);
        host.callActivityOnStop(track);
        host.callActivityOnDestroy(track);
        // After destroy the map reports no markers.
        assertEquals(List.of(), map.getMapScreenMarkers());
    }

    /** The class of the screen the app asked for last (none started). */
    static String asked() {
        Intent last = null;
        // Drains every recorded start and keeps the last one, so the next call sees only starts
        // made after this one.
        for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null; ) last = i;
        return last == null ? null : last.getComponent().getClassName();
    }

    private static String day(long millis) {
        return TimeUtil.getDateStr(new Date(millis), "yyyy-MM-dd");
    }

    /** Opens a date picker and returns its shown, lowest and highest dates, then closes it. */
    private static String picker(TextView view) {
        view.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker p = dialog.getDatePicker();
        // getMonth is zero-based, hence the + 1.
        String shown = String.format("%d-%02d-%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth());
        dialog.dismiss();
        // The result reads "shown min max", each in yyyy-MM-dd.
        return shown + " " + day(p.getMinDate()) + " " + day(p.getMaxDate());
    }

    @Test
    public void rangesDatesAndVipGate() throws Exception {
        String a = "13900000503", b = "13900000504";
        // Neither user is a member, so only the user's own track is open to them.
        friends(a, b, false);
        Activity main = Host.main();
        RecyclerView cards = main.findViewById(com.common.R.id.recyclerView);
        Host.waitFor(() -> cards.getChildCount() == 2);
        // Tapping the friend's card hits the VIP gate.
        row(cards, b).findViewById(R.id.show_detail).performClick();
        assertEquals("请解锁会员高级权限", Host.toast());
        assertEquals(VipActivity.class.getName(), asked());
        // The user's own card opens the track without membership.
        row(cards, a).findViewById(R.id.show_detail).performClick();
        Activity track = Host.next();
        assertTrue(track instanceof TrackActivity);

        // resolveDay: before the first query the date views are empty, so both fall back to 2021-05-01
        TextView start = find(track, R.id.start_text), end = find(track, R.id.end_text);
        assertEquals("2021-05-01 2020-05-30 2021-05-01", picker(start));
        Host.idle(1000);
        String today = TimeUtil.getTimeBeforeSecond(0);
        // Each offset is the day count minus one, because today is counted: the three-day button
        // starts two days back.
        int[] buttons = {R.id.three_day_btn, R.id.steven_day_btn, R.id.fifth_day_btn, R.id.one_day_btn};
        int[] offsets = {2, 6, 14, 0};
        for (int i = 0; i < 4; i++) {
            find(track, buttons[i]).performClick();
            assertEquals(TimeUtil.getTimeBeforeSecond(offsets[i]), start.getText().toString());
            assertEquals(today, end.getText().toString());
            // After the seven-day button, the start picker keeps its fixed lower bound and tops
            // out at today, while the end picker's lower bound follows the chosen start.
            if (i == 1) {
                String weekAgo = TimeUtil.getTimeBeforeSecond(6);
                assertEquals(weekAgo + " 2020-05-30 " + today, picker(start));
                assertEquals(today + " " + weekAgo + " " + today, picker(end));
            }
        }

        // another friend chosen in the track's own picker
        find(track, R.id.tv_title).performClick();
        ListView users = find(track, R.id.list_view);
        Host.idle(0);
        View other = row(users, b);
        users.performItemClick(other, users.indexOfChild(other), 0);
        assertTrue(track.isFinishing());
        assertEquals(VipActivity.class.getName(), asked());

        // reminders and track from the care list, and My -> destination reminders
        main.findViewById(R.id.tv_care).performClick();
        Host.idle(0);
        ListView care = main.findViewById(R.id.list_view);
        // The care list shows one row per user.
        Host.waitFor(() -> care.getChildCount() == 2);
        // Both the reminder and the location request for the friend are gated, while the user's
        // own reminder opens LocationTipActivity.
        row(care, b).findViewById(R.id.tipLocation).performClick();
        assertEquals(VipActivity.class.getName(), asked());
        row(care, b).findViewById(R.id.request_location).performClick();
        assertEquals(VipActivity.class.getName(), asked());
        row(care, a).findViewById(R.id.tipLocation).performClick();
        assertEquals(LocationTipActivity.class.getName(), asked());
        main.findViewById(R.id.tv_my).performClick();
        Host.idle(0);
        // The address entry on My opens the destination reminder list, which is gated the same
        // way.
        main.findViewById(R.id.address).performClick();
        Activity destinations = Host.next();
        ListView rows = find(destinations, R.id.list_view);
        Host.idle(0);
        row(rows, b).findViewById(R.id.tip_btn).performClick();
        assertEquals(VipActivity.class.getName(), asked());
        row(rows, a).findViewById(R.id.tip_btn).performClick();
        assertEquals(LocationTipActivity.class.getName(), asked());
    }

    @Test
    public void leavingAtOnceDoesNotCrash() throws Exception {
        String a = "13900000505";
        // A single user with no friends.
        FriendsTest.users(a);
        Activity home = Host.main();
        FriendsTest.tab(home, R.id.tv_care);
        ListView care = home.findViewById(R.id.list_view);
        Host.waitFor(() -> care.getChildCount() == 1);
        row(care, a).findViewById(R.id.request_location).performClick();
        Activity track = Host.next();
        // Leaves the track at once, before its query can answer.
        track.findViewById(R.id.iv_back).performClick();
        assertTrue(track.isFinishing());
        List<Throwable> crashes = new ArrayList<>();   // what would end the app's process
        // Robolectric runs looper tasks on the test thread, so an exception from a late callback
        // would reach this handler; the old handler is restored in finally.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Host.idle(1000);
            // The no-data toast still appears after the screen finished, which shows the late
            // answer was handled.
            Host.waitFor(() -> "暂无数据".equals(Host.toast()));
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        assertEquals("暂无数据", Host.toast());
        assertEquals(List.of(), crashes);
    }
}
