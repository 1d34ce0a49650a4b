// Stand-in for the Chuanglan one-key login SDK (com.chuanglan.shanyan_sdk), which Maven Central does not
// serve; a carrier sign-in service. There is no carrier number on this device, so the auth page never opens.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * openLoginAuth answers getOpenLoginAuthStatus({@value #CODE_NO_CARRIER_NUMBER}, JSON) on the main
 * thread, since no carrier number can be had here; the login listener is never called.
 */
public class OneKeyLoginManager {
    private static final int CODE_NO_CARRIER_NUMBER = -1;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_NO_CARRIER_NUMBER, "{\"code\":" + CODE_NO_CARRIER_NUMBER
                        + ",\"message\":\"no carrier number on this device\"}");
            }
        });
    }

    /**
     * Closes the auth page; it never opens here.
     */
    public void finishAuthActivity() {
    }
}
