/*
 * Keeps one app-wide loading dialog, created in the constructor and reached through a lazily
 * loaded holder class. The mIsShow flag makes repeated show calls add the dialog only once and
 * lets dismiss act only after a show. show and dismiss are synchronized on the manager so that the
 * flag and the dialog change together.
 */
package com.common.dialog;

import android.app.FragmentManager;

/**
 * 全局 Dialog 管理器
 */
public class GlobalDialogManager {
    private AndroidLoadingDialog mLoadingDialog;// loading dialog

    private boolean mIsShow;

    private GlobalDialogManager() {
        init();
    }

    private static class SingletonHolder {
        private static GlobalDialogManager INSTANCE = new GlobalDialogManager();
    }

    public static GlobalDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 初始化
    public void init() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AndroidLoadingDialog();
        }
    }

    // 显示加载框
    public synchronized void show(FragmentManager manager) {
        if (manager == null || mLoadingDialog == null || mIsShow) {
            return;
        }
        mLoadingDialog.showAllowingStateLoss(manager, "loadingDialog");
        mIsShow = true;
    }

    public synchronized void dismiss() {
        if (mLoadingDialog != null && mIsShow) {
            mLoadingDialog.dismissAllowingStateLoss();
            mIsShow = false;
        }
    }

}
