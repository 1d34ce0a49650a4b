/*
 * Screen whose only behaviour is handing its layout resource to the base activity; its view, setup
 * and data hooks all do nothing.
 */
package com.zz.zero.module.page.advertis;

import android.os.Bundle;

import com.library.R;
import com.zz.zero.base.BaseActivity;

public class AdvertisActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_advertis;
    }

    @Override
    public void initViewIds() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        
    }
}
