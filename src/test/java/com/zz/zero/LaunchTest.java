package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zz.zero.module.page.mainpage.MainPageActivity;
import com.zz.zero.module.page.mainpage.fragment.MapFragment;
import com.zz.zero.module.page.start.StartActivity;

import org.junit.Test;

/** Job 1: the launcher's splash opens the main page on the map tab. */
public class LaunchTest extends AppTest {
    @Test
    public void splashOpensMapTab() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof StartActivity);
        assertTrue(Host.app() instanceof ZeroApplication);
        Host.idle(2000);
        Activity main = Host.next();
        assertTrue(main instanceof MainPageActivity);
        assertEquals(MapFragment.class, ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(com.library.R.id.fl_layout).getClass());
    }
}
