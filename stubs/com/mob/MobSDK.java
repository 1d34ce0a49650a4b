// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob), which Maven Central does not serve.
package com.mob;

import android.content.Context;

import java.lang.reflect.Method;

public class MobSDK {
    private MobSDK() {
    }

    /**
     * The running Application (the app never initialises the SDK, so it is looked up through
     * android.app.ActivityThread.currentApplication()); null when it cannot be found.
     */
    public static Context getContext() {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            return (Context) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
