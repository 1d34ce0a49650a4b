package com.zz.zero;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: runs under Robolectric against the stub server (so no request goes to
 * the fixed address in the code) and clears process-wide state after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    @After
    public void resetApp() throws Exception {
        Host.reset();
    }
}
