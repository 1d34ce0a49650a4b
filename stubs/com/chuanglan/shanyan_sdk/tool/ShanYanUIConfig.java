// Stand-in for the Chuanglan one-key login SDK (com.chuanglan.shanyan_sdk), which Maven Central does not
// serve; a carrier sign-in service. There is no carrier number on this device, so the auth page never opens.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * How the auth page looks: its title and extra views (each handles its own clicks).
 */
public class ShanYanUIConfig {
    private final String navText;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        this.navText = builder.navText;
        this.customViews = new ArrayList<>(builder.customViews);
    }

    public static class Builder {
        private String navText;
        private final List<View> customViews = new ArrayList<>();

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder addCustomView(View view) {
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
