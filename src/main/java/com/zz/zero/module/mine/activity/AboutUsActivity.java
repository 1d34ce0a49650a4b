/*
 * About screen. Through the base activity's overrides it tints the status bar, sets the title,
 * shows the back arrow and fills a label with the installed version name.
 */
package com.zz.zero.module.mine.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.base.BaseActivity;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private TextView versionView;

    @Override
    public int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViewIds() {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        versionView = findViewById(R.id.version_label);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_02CDB5).fitsSystemWindows(true).init();
        titleView.setText("关于我们");
        backView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        try {
            // The lookup declares a checked exception. If it is thrown, the label keeps its layout
            // text and the trace is printed.
            versionView.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the screen; no result is set.
                finish();
            }
        });
    }
}
