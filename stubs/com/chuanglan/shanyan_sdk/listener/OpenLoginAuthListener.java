// Stand-in for the Chuanglan one-key login SDK (com.chuanglan.shanyan_sdk), which Maven Central does not
// serve; a carrier sign-in service. There is no carrier number on this device, so the auth page never opens.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Whether the auth page opened: code 1000 when it did.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
