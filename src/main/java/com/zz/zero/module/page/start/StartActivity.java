/*
 * Splash screen that shows its layout and, two seconds after it becomes visible, opens the main
 * page through the base activity's toMainPage.
 */
package com.zz.zero.module.page.start;

import android.os.Bundle;
import android.os.Handler;

import com.library.R;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.module.page.mainpage.MainPageActivity;

public class StartActivity extends BaseActivity {
    private Handler mHandelr = new Handler();

    @Override
    public int getLayout() {
        return R.layout.activity_start;
    }

    @Override
    public void initViewIds() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every onStart; onStop drops the jump still waiting, so one runs at most.
        countDown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null clears every pending runnable on this handler, so leaving the splash before
        // the delay ends does not open the main page from the background.
        mHandelr.removeCallbacksAndMessages(null);
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // The delay is in milliseconds, so 2000 gives a two-second splash.
        mHandelr.postDelayed(new Runnable() {
            @Override
            public void run() {
                toMainPage(MainPageActivity.class);
            }
        },2000);
    }
}
