/*
 * Builds the one-click login page config. It adds a plain button whose click goes to the caller's
 * ShanYanInterface, so the caller chooses the alternative login.
 */
package com.zz.zero.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 一键登录授权页配置
 */
public class ShanYanUtils {

    /**
     * The auth page is titled "一键登录" and carries a "其他方式登录" button that hands over to
     * shanYanInterface.otherbtnClick().
     */
    public static ShanYanUIConfig getConfig(Context context, final ShanYanInterface shanYanInterface) {
        Button otherBtn = new Button(context);
        otherBtn.setText("其他方式登录");
        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shanYanInterface.otherbtnClick();
            }
        });
        return new ShanYanUIConfig.Builder()
                .setNavText("一键登录")
                .addCustomView(otherBtn)
                .build();
    }

    /**
     * Called from the button's click listener on the main thread.
     */
    public interface ShanYanInterface {
        void otherbtnClick();
    }
}
