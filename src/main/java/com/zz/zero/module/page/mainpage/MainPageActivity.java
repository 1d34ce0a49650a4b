/*
 * Hosts four bottom tabs that each swap one fragment into the fl_layout container, and any tab
 * click opens the login page instead when the user is not logged in. setFragment does the
 * switching in a single transaction. It first hides every fragment created so far, then adds the
 * chosen one on its first visit or shows it and asks it to refresh, and finally commits and marks
 * the matching tab as selected. Fragments are created lazily and kept in fields, so each one keeps
 * its state across switches. The map tab opens first, and stopping the page calls
 * MapFragment.enableBackgroundLocation.
 */
package com.zz.zero.module.page.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.CheckPermissionsActivity;
import com.zz.zero.module.page.mainpage.fragment.CareFragment;
import com.zz.zero.module.page.mainpage.fragment.MapFragment;
import com.zz.zero.module.page.mainpage.fragment.MyFragment;
import com.zz.zero.module.page.mainpage.fragment.SaveFragment;

/**
 * 主页
 */
public class MainPageActivity extends CheckPermissionsActivity {
    private TextView tvMap, tvCare,  tvSave, tvMy;
    private FragmentTransaction beginTransaction;
    /**
     * The order must match setFragment's positions, because refreshBottomStatus selects
     * idArrays[position]; for example, position 2 selects tv_save.
     */
    private int[] idArrays = new int[]{R.id.tv_map, R.id.tv_care, com.common.R.id.tv_save, R.id.tv_my};
    private MapFragment mapFragment;
    private MyFragment myFragment;
    private CareFragment careFragment;
    private SaveFragment saveFragment;
    private boolean isNeedCheck = true;

    @Override
    public void initViewIds() {
        tvMap = findViewById(R.id.tv_map);
        tvCare = findViewById(R.id.tv_care);
        tvSave = findViewById(com.common.R.id.tv_save);
        tvMy = findViewById(R.id.tv_my);

    }

    @Override
    public void initView() {
        // Opens the map tab directly, so this first display skips the login check the tab
        // listeners apply.
        setFragment(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initListener() {
        super.initListener();
        // Each listener sends a logged-out user to login and returns, leaving the current tab
        // unchanged.
        tvMap.setOnClickListener(v -> {
            if (!isLogin()) {
                openLoginActivity(null);
                return;
            }

            setFragment(0);
        });

        tvCare.setOnClickListener(v -> {
            if (!isLogin()) {
                openLoginActivity(null);
                return;
            }

            setFragment(1);
        });



        tvSave.setOnClickListener(v -> {
            if (!isLogin()) {
                openLoginActivity(null);
                return;
            }

            setFragment(2);
        });

        tvMy.setOnClickListener(v -> {
            if (!isLogin()) {
                openLoginActivity(null);
                return;
            }
            setFragment(3);
        });
    }


    /**
     * 底部的tab点击切换
     */
    public void setFragment(int position) {
        // A new transaction is started for every switch, and hideFragment writes into this shared
        // field, so it must run after this assignment and before the commit.
        beginTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment();
        // Resets the status bar to transparent with dark text on every switch; cases 1 to 3 then
        // give it a colour, while tab 0 keeps this style.
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
        switch (position) {
            case 3:
                ImmersionBar.with(this)
                        .statusBarColor(R.color.color_02CDB5).statusBarDarkFont(false) .fitsSystemWindows(true)
                        .init();
                // The fragment is added only on its first visit and shown afterwards, so the
                // container never holds two copies.
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    beginTransaction.add(R.id.fl_layout, myFragment);
                } else {
                    beginTransaction.show(myFragment);
                }
                break;
            case 1:
                ImmersionBar.with(this).statusBarColor(R.color.color_02CDB5)   .fitsSystemWindows(true) .init();
                if (careFragment == null) {
                    careFragment = new CareFragment();
                    beginTransaction.add(R.id.fl_layout, careFragment);
                } else {
                    beginTransaction.show(careFragment);
                    // The refresh runs only on return visits; a newly added fragment gets no call
                    // here.
                    careFragment.reloadData();
                }
                break;
            case 2:
                ImmersionBar.with(this).statusBarColor(R.color.color_02CDB5)     .fitsSystemWindows(true)
                        .init();
                if (saveFragment == null) {
                    saveFragment = new SaveFragment();
                    beginTransaction.add(R.id.fl_layout, saveFragment);
                } else {
                    beginTransaction.show(saveFragment);
                    saveFragment.getData();
                }
                break;
            case 0:
                if (mapFragment == null) {
                    mapFragment = MapFragment.newInstance();
                    beginTransaction.add(R.id.fl_layout, mapFragment);
                } else {
                    beginTransaction.show(mapFragment);
                    mapFragment.reloadData();
                }
                break;
        }

        // Allowing state loss lets a switch commit even after the activity's state has been saved,
        // but that switch may not survive a restore.
        beginTransaction.commitAllowingStateLoss();
        refreshBottomStatus(position);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main_page;
    }


    /**
     * 刷新底部状态
     */
    private void refreshBottomStatus(int pos) {
        // Selects exactly the tab whose index equals pos; a pos outside 0 to 3 leaves every tab
        // unselected, and setFragment then shows no fragment.
        for (int i = 0; i < idArrays.length; i++) {
            findViewById(idArrays[i]).setSelected(pos == i);
        }
    }


    /**
     * Null fields are skipped, because a fragment that was never created was never added to the
     * transaction.
     */
    private void hideFragment() {
        if (mapFragment != null) {
            beginTransaction.hide(mapFragment);
        }

        if (careFragment != null) {
            beginTransaction.hide(careFragment);
        }

        if (saveFragment != null) {
            beginTransaction.hide(saveFragment);
        }

        if (myFragment != null) {
            beginTransaction.hide(myFragment);
        }
    }





    /**
     * 引导用户到开启权限的页面
     */
    private void startAppSettings() {
        // Opens the system app-details screen for this package; any Throwable is printed and
        // swallowed, so a missing settings screen does not crash the page.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when another activity covers this one.
        MapFragment.enableBackgroundLocation();
    }
}
