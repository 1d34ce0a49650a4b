/*
 * Location permission helper. Only an activity can show the permission dialog and receive its
 * result, so any other context is sent to the system screen where the user changes the permission
 * by hand.
 */
package com.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 权限工具类
 */
public class AuthUtil {

    /**
     * Returned to the calling activity's onRequestPermissionsResult, so that is where the answer
     * is matched.
     */
    private static final int REQUEST_CODE_LOCATION = 100;

    /**
     * With the location permission granted, msg is shown when not empty. Otherwise an activity
     * asks for it, and any other context opens the app's settings page.
     */
    public static void authLocation(Context context, String msg) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            }
            return;
        }
        if (context instanceof Activity) {
            // Coarse is asked for together with fine, so one dialog covers both location levels.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI opens this app's own details page rather than the general settings
            // list.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Needed because a context that is not an activity has no task to start the settings
            // screen in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
