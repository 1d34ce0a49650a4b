/*
 * Receives push-service callbacks, logs each one, and turns certain notifications into EventBus
 * MessageWrap events for the rest of the app. A shown notification with a friend-added or
 * friend-request title is posted at once, with code 100 or 101. A clicked or cleared notification
 * with one of three titles is posted with code 102 after a three-second delay on the main looper.
 * The context saved on registration is shared statically and gates the delayed posts, so they only
 * happen after a registration result has arrived in this process.
 */
package com.zz.zero.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zz.zero.model.MessageWrap;

import org.greenrobot.eventbus.EventBus;

public class MessageReceiver extends XGPushBaseReceiver {
    private static String TAG = "MessageReceiver";
    /**
     * Bound to the main looper, so delayed posts run on the UI thread whatever thread delivers the
     * broadcast.
     */
    private static Handler mHander = new Handler(Looper.getMainLooper());
    /**
     * Static, so it is shared across receiver instances. It is set only in onRegisterResult and
     * read only as a null check before the delayed post.
     */
    private static Context mContext;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        Log.i(TAG, "onRegisterResult:" + xgPushRegisterResult.toString());
        mContext = context;
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.i(TAG, "onUnregisterResult");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tag) {
        Log.i(TAG, "onSetTagResult");
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tag) {
        Log.i(TAG, "onDeleteTagResult");
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {
        Log.i(TAG, "onSetAccountResult");
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {
        Log.i(TAG, "onDeleteAccountResult");
    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attribute) {
        Log.i(TAG, "onSetAttributeResult");
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String tags, String operateName) {
        Log.i(TAG, "onQueryTagsResult");
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {
        Log.i(TAG, "onDeleteAttributeResult");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.i(TAG, "onTextMessage");
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Log.i(TAG, "onNotificationClickedResult");
        // A null context or result ends handling before the outcome is logged or any event is
        // posted.
        if (context == null || xgPushClickedResult == null) {
            return;
        }
        // Stays empty for action types other than clicked or deleted, so the final log then shows
        // only its prefix.
        String msg = "";
        if (NotificationAction.clicked.getType() == xgPushClickedResult.getActionType()) { //通知被点击
            msg = "通知被打开 :" + xgPushClickedResult;
        } else if (NotificationAction.delete.getType() == xgPushClickedResult.getActionType()) { //通知被清除
            msg = "通知被清除 :" + xgPushClickedResult;
        }
        final String title = xgPushClickedResult.getTitle();
        // A null title is filtered out first, because switching on a null String throws
        // NullPointerException.
        if (title != null) {
            switch (title) {
                case "好友申请":
                case "地点提醒":
                case "好友求助":
                    // If no registration callback has been seen in this process, the click is only
                    // logged and not forwarded.
                    if (mContext != null) {
                        // The event is posted 3000 ms later. The title is final so the anonymous
                        // Runnable can capture it.
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(MessageWrap.getInstance(title, 102));
                            }
                        }, 3000);
                    }
                    break;
            }
        }

        Log.i(TAG, "广播接收到通知:" + msg);
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult showedResult) {
        Log.i(TAG, "onNotificationShowedResult：" + showedResult.toString());
        // The title is compared by calling equals on the literal, so a null or unknown title
        // matches neither check. The two titles differ, so at most one event is posted per
        // notification.
        String title = showedResult.getTitle();
        if ("好友添加成功".equals(title)) {
            EventBus.getDefault().post(MessageWrap.getInstance("好友添加成功", 100));

        }
        if ("好友申请".equals(title)) {
            Log.i(TAG, "onNotificationShowedResult: 好友申请");
            EventBus.getDefault().post(MessageWrap.getInstance("好友申请", 101));

        }
    }
}
