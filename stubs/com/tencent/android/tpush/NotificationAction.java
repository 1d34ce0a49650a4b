// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which Maven Central does not serve.
// There is no push service here: the results it would deliver arrive as broadcasts (see XGPushBaseReceiver).
package com.tencent.android.tpush;

/**
 * What the user did with a notification (the {@code actionType} extra of a click broadcast).
 */
public enum NotificationAction {
    clicked(0),
    delete(1);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
