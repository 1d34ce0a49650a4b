// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which Maven Central does not serve.
// There is no push service here: the results it would deliver arrive as broadcasts (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Registration with the push service. The device token is made once (random hex) and kept in
 * SharedPreferences "{@value #PREFS}", so it stays the same across starts.
 */
public class XGPushManager {
    static final String PREFS = "tpush";
    private static final String KEY_TOKEN = "token";

    private XGPushManager() {
    }

    /**
     * Answers on the main thread: callback.onSuccess(token, 0), then the register broadcast
     * (errorCode 0, the token) to the app's own XGPushBaseReceiver subclasses.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, stored).apply();
        }
        final String token = stored;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH).setPackage(app.getPackageName());
                intent.putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_REGISTER);
                intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
                intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
                app.sendBroadcast(intent);
            }
        });
    }
}
