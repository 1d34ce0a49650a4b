// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which Maven Central does not serve.
// There is no push service here: the results it would deliver arrive as broadcasts (see XGPushBaseReceiver).
package com.tencent.android.tpush;

/**
 * The answer to a push operation such as registration.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
