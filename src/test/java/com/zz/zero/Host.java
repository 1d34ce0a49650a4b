package com.zz.zero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.SpUtil;
import com.library.R;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.page.login.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the part of the Android host under Robolectric: starts the stub server, resolves the
 * activities the app asks for from its manifest and lets the main looper run.
 */
public final class Host {
    public static StubServer server;

    private Host() {
    }

    /** Starts the stub server once per JVM and points the app's server address setting at it. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("zero.baseUrl", server.baseUrl());
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the activity the app asked for last (Robolectric keeps them newest first). */
    public static Intent latest() {
        Intent last = shadowOf(app()).getNextStartedActivity();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop the older requests
        }
        return last;
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public static Activity next() throws Exception {
        Intent intent = latest();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Starts the app from its launcher and returns the main page the splash opens. */
    public static Activity main() throws Exception {
        launch();
        idle(2000);
        return next();
    }

    /**
     * Logs in through the app's SMS login screen, reading the code the stub server "sent", after
     * the privacy consent was given. Returns the login screen.
     */
    public static Activity login(String mobile) throws Exception {
        server();
        SpUtil.put("private_user", true);
        Activity screen = start(new Intent(app(), RegisterActivity.class));
        int sent = server.sms(mobile).size();
        ((EditText) screen.findViewById(R.id.mobile_edit)).setText(mobile);
        screen.findViewById(R.id.code_btn).performClick();
        waitFor(() -> server.sms(mobile).size() > sent);
        ((EditText) screen.findViewById(R.id.code_edit)).setText(server.lastCode(mobile));
        String before = UserInfo.getInstance().getToken();
        screen.findViewById(R.id.login_btn).performClick();
        waitFor(() -> UserInfo.isLogin() && !before.equals(UserInfo.getInstance().getToken()));
        return screen;
    }

    /** Makes the user a member by the server's own rule: the price-0 trial, ordered as the app orders it. */
    public static void member(String mobile) {
        TrackTest.call(XRetrofit.getApi().createOrderAL(TrackTest.body("payWay", "ALIPAY", "vipType", "4"),
                server.user(mobile).token));
    }

    /**
     * Clears the app's process-wide singletons and caches, which outlive a test in Robolectric's
     * shared class loader while each test gets a new Application.
     */
    public static void reset() throws Exception {
        clear("com.zz.zero.model.UserInfo", "singleton");
        clear("com.zz.zero.model.FriendModels", "singleton");
        clear("com.zz.zero.model.MessageManager", "singleton");
        clear("com.zz.zero.model.MessageModel", "messageModels");
        clear("com.zz.zero.module.page.mainpage.fragment.MapFragment", "fragment");
        clear("com.zz.zero.module.page.mainpage.fragment.MapFragment", "mLocationClient");
        clear("com.zz.zero.module.page.mainpage.fragment.MapFragment", "notificationManager");
        clear("com.zz.zero.common.ZConst", "configAddFriendPageModels");
        clear("com.zz.zero.common.ZConst", "configAddExigencyPageModels");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.amap.api.services.poisearch.PoiSearch", "geocoder");
        clear("com.zz.zero.receiver.MessageReceiver", "mContext");
        Field channel = Class.forName("com.zz.zero.module.page.mainpage.fragment.MapFragment")
                .getDeclaredField("isCreateChannel");
        channel.setAccessible(true);
        channel.set(null, false);
        Field safe = Class.forName("com.zz.zero.module.page.mainpage.fragment.SaveFragment")
                .getDeclaredField("safeModels");
        safe.setAccessible(true);
        ((java.util.List<?>) safe.get(null)).clear();
    }

    private static void clear(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending requests answer: runs the main looper for about a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts shown under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in a view of its own). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView()).trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
