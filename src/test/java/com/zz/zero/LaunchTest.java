/*
 * Checks the splash screen's timed hand-off to the main page. The tests drive StartActivity's
 * lifecycle and the main looper's clock by hand, then read the start requests Robolectric records.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zz.zero.module.page.mainpage.MainPageActivity;
import com.zz.zero.module.page.mainpage.fragment.MapFragment;
import com.zz.zero.module.page.start.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher's splash opens the main page on the map tab, once, and not once left. */
public class LaunchTest extends AppTest {
    @Test
    public void splashOpensMapTab() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof StartActivity);
        assertTrue(Host.app() instanceof ZeroApplication);
        Host.idle(2000);
        // After two seconds of looper time the splash has asked for the main page, which Host.next
        // starts.
        Activity main = Host.next();
        assertTrue(main instanceof MainPageActivity);
        assertEquals(MapFragment.class, ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(com.library.R.id.fl_layout).getClass());
    }

    @Test
    public void splashLeftEarlyOpensMainPageOnceOrNot() throws Exception {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        Host.idle(1000);
        // Leaves and returns mid-wait. Once the time passes, exactly one start is requested: the
        // queue empties after the first read, so the second read is null.
        splash.pause().stop().restart().resume();
        Host.idle(2000);
        assertNotNull(shadowOf(Host.app()).getNextStartedActivity());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        splash = Robolectric.buildActivity(StartActivity.class).setup();
        Host.idle(1000);
        // If the splash is destroyed before the wait ends, it must request nothing.
        splash.pause().stop().destroy();
        Host.idle(2000);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }
}
