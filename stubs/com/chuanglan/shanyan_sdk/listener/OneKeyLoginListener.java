// Stand-in for the Chuanglan one-key login SDK (com.chuanglan.shanyan_sdk), which Maven Central does not
// serve; a carrier sign-in service. There is no carrier number on this device, so the auth page never opens.
package com.chuanglan.shanyan_sdk.listener;

/**
 * The outcome of the one-key login on the auth page: code 1000 with a JSON result holding "token".
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
