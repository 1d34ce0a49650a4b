// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which Maven Central does not serve.
// There is no push service here: the results it would deliver arrive as broadcasts (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns push broadcasts into callbacks. Register subclasses in the manifest for ACTION_PUSH.
 * <p>
 * Broadcast: action {@value #ACTION_PUSH}, extras:
 * <ul>
 * <li>{@value #EXTRA_KIND} (String): {@value #KIND_REGISTER}, {@value #KIND_SHOW}, {@value #KIND_CLICK}
 * or {@value #KIND_TEXT};</li>
 * <li>register: {@value #EXTRA_ERROR_CODE} (int, 0 = success), {@value #EXTRA_TOKEN} (String);</li>
 * <li>show / click / text: {@value #EXTRA_TITLE}, {@value #EXTRA_CONTENT}, {@value #EXTRA_CUSTOM_CONTENT}
 * (String);</li>
 * <li>click: {@value #EXTRA_ACTION_TYPE} (int, a NotificationAction type; clicked when absent).</li>
 * </ul>
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.tencent.android.tpush.action.PUSH";
    public static final String EXTRA_KIND = "kind";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_SHOW = "show";
    public static final String KIND_CLICK = "click";
    public static final String KIND_TEXT = "text";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_ACTION_TYPE = "actionType";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_PUSH.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (KIND_REGISTER.equals(kind)) {
            onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
                    new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        } else if (KIND_SHOW.equals(kind)) {
            onNotificationShowedResult(context, new XGPushShowedResult(title, content, customContent));
        } else if (KIND_CLICK.equals(kind)) {
            int actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, NotificationAction.clicked.getType());
            onNotificationClickedResult(context, new XGPushClickedResult(title, content, customContent, actionType));
        } else if (KIND_TEXT.equals(kind)) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tags, String operateName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
