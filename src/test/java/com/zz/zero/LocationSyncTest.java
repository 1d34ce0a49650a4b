package com.zz.zero;

import static com.zz.zero.FriendsTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zz.zero.model.UserInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Job 6: location sync through the real AMap location client. It runs in a class loader of its
 * own (the extra instrumented package only keys a separate sandbox): the location SDK keeps
 * process-wide state that the Applications of earlier tests leave behind.
 */
@Config(instrumentedPackages = "zero.location.sandbox")
public class LocationSyncTest extends AppTest {

    /** Lets the app's clock run until the condition holds (the location client answers on it). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Host.idle(500);
            Thread.sleep(100);
        }
    }

    /** Reports a GPS fix in Hangzhou, as the device's receiver does. */
    static void fix(LocationManager manager) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void gpsFixReachesUserInfoServerAndLog() throws Exception {
        String a = "13910000021";
        users(a);
        UserInfo.getInstance().setLatitude(31.2);
        UserInfo.getInstance().setLongitude(121.4);
        Application app = Host.app();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = Host.main();   // location not allowed yet: the client answers error 12
        until(() -> ShadowLog.getLogsForTag("MapFragment").stream().anyMatch(l -> l.msg.contains("错误码:12")));
        Host.settle();
        assertTrue(Host.server.positions(a).isEmpty());
        assertEquals(31.2, UserInfo.getInstance().getLatitude(), 1e-9);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, notifications.getNotificationChannel(app.getPackageName()));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);   // stops it first
        assertEquals("BackgroundLocation", notifications.getNotificationChannel(app.getPackageName()).getName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (int i = 0; i < 20; i++) {   // the closed main page locates no more
            fix(manager);
            Host.idle(500);
            Thread.sleep(100);
        }
        assertTrue(Host.server.positions(a).isEmpty());

        Host.main();   // opened again, the shared map tab locates anew
        until(() -> {
            fix(manager);
            return Host.server.positions(a).stream().anyMatch(p -> p.latitude != 0);
        });
        UserInfo user = UserInfo.getInstance();
        List<StubServer.Pos> all = Host.server.positions(a);
        StubServer.Pos pos = all.get(all.size() - 1);
        assertEquals(30.25, user.getLatitude(), 0.01);   // AMap shifts it to its own frame
        assertEquals(user.getLatitude(), pos.latitude, 1e-9);
        assertEquals(user.getLongitude(), pos.longitude, 1e-9);
        assertEquals(0.6, pos.power, 1e-9);
        assertEquals(user.getFormattedAddress(), pos.address);
        File log = new File(app.getExternalFilesDir("Log"), "locationLog.txt");
        until(log::exists);
        String line = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(line.contains("latitude：" + user.getLatitude()) && line.contains("电量：0.6"));
    }

}
