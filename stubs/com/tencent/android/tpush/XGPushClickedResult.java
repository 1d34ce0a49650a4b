// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which Maven Central does not serve.
// There is no push service here: the results it would deliver arrive as broadcasts (see XGPushBaseReceiver).
package com.tencent.android.tpush;

/**
 * A notification the user acted on: opened (clicked) or cleared (delete).
 */
public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;
    private final int actionType;

    XGPushClickedResult(String title, String content, String customContent, int actionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public int getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "title=" + title + ", content=" + content + ", custom=" + customContent + ", action=" + actionType;
    }
}
