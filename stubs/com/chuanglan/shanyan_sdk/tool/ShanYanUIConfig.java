// Stand-in for the Chuanglan one-key login SDK (com.chuanglan.shanyan_sdk), which Maven Central does not
// serve; a carrier sign-in service. There is no carrier number on this device, so the auth page never opens.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

/**
 * How the auth page looks (title, extra views); the page never opens here, so nothing is kept.
 */
public class ShanYanUIConfig {
    private ShanYanUIConfig() {
    }

    public static class Builder {
        public Builder setNavText(String navText) {
            return this;
        }

        public Builder addCustomView(View view) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
