package com.zz.zero;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: runs under Robolectric and clears process-wide state after each. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @After
    public void resetApp() throws Exception {
        Host.reset();
    }
}
