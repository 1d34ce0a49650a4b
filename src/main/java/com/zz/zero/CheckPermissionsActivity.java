/*
 * Base for activities that need location and phone-state access at runtime. checkUserPermissions
 * keeps only the entries not yet granted and asks for them in one request, so nothing is shown
 * once all are granted.
 */
package com.zz.zero;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zz.zero.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that need the location and phone-state permissions.
 */
public abstract class CheckPermissionsActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Requested in this order, with already granted entries left out.
     */
    private String[] needPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Asks for those of the permissions not granted yet.
     */
    public void checkUserPermissions() {
        List<String> needRequest = new ArrayList<>();
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        // An empty list means every permission is granted already, and no dialog appears.
        if (needRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}
