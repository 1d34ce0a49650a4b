package com.zz.zero;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the stub server, then the app from its launcher under
 * Robolectric, and prints the activity shown and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + Host.server().baseUrl());
        show(Host.launch());
        Host.idle(2000);
        show(Host.next());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==\n" + Host.texts(dialog.getWindow().getDecorView()));
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " ==");
        System.out.print(Host.texts(activity.getWindow().getDecorView()));
    }
}
