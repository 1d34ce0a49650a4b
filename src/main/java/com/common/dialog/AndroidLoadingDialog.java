/*
 * Shows a loading layout with a hint text as a DialogFragment, optionally cancellable by touching
 * outside, and swallows the back key so that key cannot close it. Callers configure it through the
 * chained setters before showing it, because onCreateView reads onTouchOutside and hintMsg only
 * when the view is built. showAllowingStateLoss sets DialogFragment's private show flags by
 * reflection, as show() would, and then adds the fragment through a transaction committed with
 * state loss allowed.
 */
package com.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.common.R;

import java.lang.reflect.Field;

/**
 * Android dialog_loading
 */
public class AndroidLoadingDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private boolean onTouchOutside = false;
    private String hintMsg = "";

    /**
     * 设置是否能在点击外部取消
     *
     * @param cancel
     * @return
     */
    public AndroidLoadingDialog setOnTouchOutside(boolean cancel) {
        this.onTouchOutside = cancel;
        return this;
    }

    /**
     * 设置 Loading 提示语
     *
     * @param hint
     * @return
     */
    public AndroidLoadingDialog setHintMsg(String hint) {
        // An empty hint keeps the previous message; a null hint throws NullPointerException from
        // isEmpty.
        if (!hint.isEmpty()) {
            this.hintMsg = hint;
        }
        return this;
    }

    /**
     * 允许Dialog显示出丢失
     *
     * @param manager
     * @param tag
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Marks the fragment as not dismissed and as shown by itself so that a later dismiss
            // behaves as after show(); a missing or inaccessible field is only logged and showing
            // continues.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit, this goes through even after the host's state has been saved instead of
        // throwing IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        //设置dialog的透明度
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外部是否可取消
        dialog.setCanceledOnTouchOutside(onTouchOutside);
        View rootView = inflater.inflate(R.layout.android_dialog_loading, container);
        TextView tvMsg = rootView.findViewById(R.id.tv_loading_dialog_hint);
        tvMsg.setText(hintMsg);
        dialog.setOnKeyListener(this);
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consuming the back key keeps the dialog open; any other key returns false so default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
