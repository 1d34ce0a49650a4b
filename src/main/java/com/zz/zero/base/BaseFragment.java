/*
 * Provides an abstract fragment base with two initialization paths chosen by useLazyFragment.
 * Without lazy loading, onViewCreated runs initViewIds, attachView, initArguments, initCatch with
 * its errors swallowed, initView, initData and initListener in that order. With lazy loading,
 * onCreateView runs the same steps but puts lazyLoadData in place of initData. lazyLoadData,
 * together with setUserVisibleHint, runs initData only once the view exists and the fragment is
 * visible. The dialog, login and VIP helpers forward to the host activity, which must be a
 * BaseActivity.
 */
package com.zz.zero.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.common.dialog.SwitchDialog;
import com.zz.zero.model.UserInfo;
import com.zz.zero.wxapi.VipActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//常用Fragment的基类，有需求请在次Fragment进行代码的改动
public abstract class BaseFragment extends Fragment {

    private View convertView;

    private SwitchDialog.Builder switchDialogBuilder;

    //布局
    public abstract int getLayout();

    //初始化数据
    public abstract void initData(@Nullable Bundle savedInstanceState);

    //初始化界面，使用控件的id
    public abstract void initViewIds(View v);

    //初始化界面
    public abstract void initView(View v);

    //初始化监听
    public void initListener() {

    }

    public void attachView() {
    }

    public void initArguments() {
    }

    public void initCatch() {
    }


    @Subscribe
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration is off unless a subclass overrides useEventBus. requireNonNull
        // fails fast when there is no host activity, and the soft-input mode applies to the whole
        // host window.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        //设置软键盘的模式：始终隐藏软键盘
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * 是否使用懒加载的Fragment
     * 默认不使用
     * 使用懒加载请重写该方法
     */
    public boolean useLazyFragment() {
        return false;
    }


    public boolean useEventBus() {
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        convertView = inflater.inflate(getLayout(), container, false);
        // Lazy fragments initialize here, before onViewCreated. onViewCreated then skips its own
        // path, so each view goes through exactly one of the two paths.
        if (useLazyFragment()) {
            initViewIds(convertView);
            attachView();
            initArguments();
            try {
                initCatch();
            } catch (Exception ignore) {

            }

            initView(convertView);
            // The flags must be set before lazyLoadData, or the first load of this view would be
            // skipped when the fragment is already visible.
            isInitView = true;
            isFirstLoad = true;
            lazyLoadData(savedInstanceState);

            initListener();
        }
        return convertView;
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle
            savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Non-lazy fragments call initData right away, whether or not the fragment is visible.
        if (!useLazyFragment()) {
            initViewIds(view);
            attachView();
            initArguments();

            try {
                initCatch();
            } catch (Exception ignore) {
            }

            initView(view);
            initData(savedInstanceState);
            initListener();
        }
    }


    /**
     * These flags hold the last visibility hint, whether a view has been built, and whether
     * initData is still due. onCreateView sets isInitView and resets isFirstLoad for each new
     * view.
     */
    private boolean isVisible = false;
    private boolean isInitView = false;
    private boolean isFirstLoad = true;

    /**
     * In a pager, a true hint before onCreateView sets isVisible but fails on isInitView, and
     * onCreateView then loads. If the view is built while hidden, the next true hint loads,
     * passing a null bundle.
     */
    private void lazyLoadData(Bundle savedInstanceState) {
        // initData runs once per view, and only when the view is built and the fragment is visible.
        // A visibility hint that arrives before onCreateView waits for the call there.
        if (isFirstLoad && isVisible && isInitView) {
            initData(savedInstanceState);
            isFirstLoad = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 界面是否可见
        if (useLazyFragment()) {
            if (isVisibleToUser) {
                isVisible = true;
                lazyLoadData(null);
            } else {
                isVisible = false;
            }
        }
        // The lazy-load flags are updated before the framework records the hint.
        super.setUserVisibleHint(isVisibleToUser);
    }




    /**
     * 跳过去
     *
     * @param goalActivity 目标activity
     */
    public void jumpActivity(Class goalActivity) {
        Intent intent = new Intent(getContext(), goalActivity);
        startActivity(intent);
    }

    public void showIOSDialog(){
        ((BaseActivity)getActivity()).showIOSDialog();
    }

    public void hiddenDialog(){
        ((BaseActivity)getActivity()).hiddenDialog();
    }

    /**
     * 低功能弹窗
     */
    public void showVipDialog(SwitchDialog.SwitchDialogInterface switchDialogInterface) {
        ToastUtils.showLong("请解锁会员高级权限");
        // The same BaseActivity cast applies as in showIOSDialog.
        BaseActivity context = (BaseActivity) getContext();
        startActivity(new Intent(context, VipActivity.class));
    }


    public void openLoginActivity(@NonNull Activity context) {
        ((BaseActivity)getContext()).openLoginActivity(context);
    }

    public boolean isLogin(){
        return !TextUtils.isEmpty(UserInfo.getInstance().getToken());
    }


}
