/*
 * A plain Dialog subclass whose three constructors only forward their arguments to Dialog; it adds
 * no layout or behaviour of its own.
 */
package com.zz.zero.module.dialog;

import android.app.Dialog;
import android.content.Context;

public class OpenAddressDialog extends Dialog {
    public OpenAddressDialog(Context context) {
        super(context);
    }

    public OpenAddressDialog(Context context, int theme) {
        super(context, theme);
    }

    protected OpenAddressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
