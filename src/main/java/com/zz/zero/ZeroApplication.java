/*
 * Application entry point. It keeps a static context, sets up the utility library and the
 * preference store before anything reads them, and creates the message manager. It registers for
 * push only when the stored privacy flag is already true.
 */
package com.zz.zero;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.common.util.SpUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zz.zero.model.MessageManager;
import com.zz.zero.model.UserInfo;

public class ZeroApplication extends Application {

    private static final String TAG = "ZeroApplication";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Utils.init(this);
        // Must run before isEnBackground below, which reads this store.
        SpUtil.init(this);
        MessageManager.getInstance(this);
        // A returning user accepted the privacy agreement already.
        if (isEnBackground()) {
            initLib();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 同意隐私协议后初始化第三方库：注册推送，设备token存入UserInfo.mToken
     */
    public void initLib() {
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i(TAG, "注册推送成功，token：" + data);
                // The push token arrives as the callback data. Login later sends it as
                // deviceToken.
                UserInfo.getInstance().mToken = (String) data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i(TAG, "注册推送失败，错误码：" + errCode + "，错误信息：" + msg);
            }
        });
    }

    /**
     * Background location is allowed once the privacy agreement was accepted.
     */
    public static boolean isEnBackground() {
        // False until the key is stored as true, as on a first launch.
        return SpUtil.getBoolean("private_user");
    }
}
