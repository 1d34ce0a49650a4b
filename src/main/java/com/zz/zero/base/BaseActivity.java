/*
 * Provides an abstract activity base that fixes the startup order: layout from getLayout, then
 * attachView, the immersive status bar, initViewIds, initView, initCache with its exceptions
 * swallowed, initData, initListener and finally EventBus registration, which onDestroy undoes. A
 * single loading dialog guarded by the isShow flag is shared by everything on the activity, so
 * showIOSDialog and hiddenDialog pair up across callers, including fragments. The one-key login
 * path runs openLoginActivity, which opens the authorization page and passes a received token to
 * requestLogin. requestLogin posts that token with address and location data and writes the
 * returned fields into the UserInfo singleton. Every failure along the way falls back to
 * RegisterActivity in a cleared task.
 */
package com.zz.zero.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ToastUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.common.dialog.AndroidLoadingDialog;
import com.common.dialog.SwitchDialog;
import com.common.util.GsonUtil;
import com.common.util.SpUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.mob.MobSDK;
import com.zz.zero.common.ShanYanUtils;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.MessageManager;
import com.zz.zero.model.MessageWrap;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.MessageActivity;
import com.zz.zero.module.page.login.RegisterActivity;
import com.zz.zero.wxapi.VipActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//常用Activity的基类，有需求请在次Activity进行代码的改动
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Log tag shared by the login callbacks and requestLogin.
     */
    private final static String TAG = "BaseActivity";


    // 初始化界面，使用控件的id
    public abstract void initViewIds();

    // 初始化界面
    public abstract void initView();

    // 初始化数据
    public abstract void initData(Bundle savedInstanceState);

    // 初始化监听
    public void initListener() {
    }

    // activity的布局
    public abstract
    @LayoutRes
    int getLayout();

    public SwitchDialog.Builder switchDialogBuilder;

    /**
     * One loading dialog is reused for every show and hide on this activity. Touches outside it do
     * not close it, so it stays up until hiddenDialog dismisses it.
     */
    private AndroidLoadingDialog iosLoadingDialog = new AndroidLoadingDialog().setOnTouchOutside(false);

    /**
     * Reference to the UserInfo singleton. requestLogin reads the address and location from it and
     * writes the login result back through it.
     */
    private UserInfo mUserInfo = UserInfo.getInstance();

    //是否显示弹窗
    private boolean isShow = false;

    /**
     * The hooks run in a fixed order, so initView can rely on views bound in initViewIds, and
     * initData can rely on both. EventBus registration comes last, so no event reaches onEvent
     * before initialization ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is removed before super.onCreate, which is where the support
        // library would restore fragments; the fragment manager keeps it in the saved-state
        // registry's bundle. Fragments are therefore never restored on recreation, and subclasses
        // rebuild them in their init methods.
        Bundle registry = savedInstanceState == null ? null
                : savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (registry != null) {
            registry.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewIds, which looks up views by id.
        setContentView(getLayout());
        attachView();
        //沉浸式状态栏
        ImmersionBar.with(this).init();

        initViewIds();

        initView();
        try {
            // A failing initCache is ignored, so initData and initListener still run.
            initCache();
        } catch (Exception ignored) {
        }
        initData(savedInstanceState);

        initListener();

        if (useEventBus()) {
            // onDestroy checks the same hook to unregister, so useEventBus should give the same
            // answer for the activity's whole life.
            EventBus.getDefault().register(this);
        }

    }

    public void attachView() {
    }


    public boolean useHiddenSoftInput() {
        return true;
    }

    /**
     * 是否使用默认的EventBus
     */
    public boolean useEventBus() {
        return true;
    }

    /**
     * 系统EventBus消息接收
     *
     * @param messageWrap 消息对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap messageWrap) {
        // Codes 101 and 102 are checked independently and any other code is ignored. Every live
        // activity that registered receives the event, so each one runs these branches.
        if (messageWrap.code == 101) {
            MessageManager.getSingleton().getData(this);
        }
        if (messageWrap.code == 102) {
            jumpActivity(MessageActivity.class);
        }
    }

    public boolean useMorePoints() {
        return false;
    }

    /**
     * 处理EditText失去焦点
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Gives true only for an EditText when the touch point is not strictly inside its bounds,
        // which are taken from getLocationInWindow plus the view's width and height. Any other
        // view gives false.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: a field at left 40, top 200, 300 wide and 50 high spans x 40 to 340 and y
            // 200 to 250. A touch at (30, 220) gives true and (100, 220) gives false. A point
            // exactly on an edge counts as outside because the comparisons are strict.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because unregister uses the same check as register, a subclass that opts out never
        // unregisters a subscriber that was not registered.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }








    /**
     * 跳转登陆页面
     *
     * @param clazz 跳转的activity
     */
    public void toLogin(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the task before the target
        // starts, so Back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 跳转页面
     *
     * @param clazz 目标activity
     */
    public void toMainPage(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // Uses the same flags as toLogin, so the target becomes the only activity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void toWebView(Class clazz, String title, String url) {
        Intent intent = new Intent(this, clazz);
        // The target activity must read the extras under these exact keys, title and url.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void initCache() {

    }


    public void showIOSDialog() {

        if (isShow) {
            return;
        }
        // The flag is set before the finishing check, so it stays true even when nothing is shown.
        // A later hiddenDialog then only clears it.
        isShow = true;

        if (!this.isFinishing()) {

            iosLoadingDialog.showAllowingStateLoss(getFragmentManager(), "iosLoadingDialog");
        }
    }

    public void hiddenDialog() {
        try {
            // This returns early unless showIOSDialog set the flag, so a repeated hide does
            // nothing. IllegalStateException and NullPointerException from dismiss are swallowed
            // so that hiding late in the lifecycle cannot crash.
            if (!isShow) {
                return;
            }
            isShow = false;
            if (iosLoadingDialog != null) {
                iosLoadingDialog.dismiss();
            }
        } catch (IllegalStateException | NullPointerException e) {

        }
    }

    /**
     * 低功能弹窗
     */
    public void showVipDialog(SwitchDialog.SwitchDialogInterface switchDialogInterface) {
        ToastUtils.showLong("请解锁会员高级权限");
        startActivity(new Intent(this, VipActivity.class));
    }


    /**
     * 跳过去
     *
     * @param targetActivity 目标activity
     */
    public void jumpActivity(Class targetActivity) {
        // Starts the activity with no flags, so unlike toLogin this activity stays on the back
        // stack.
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
    }


    /**
     * 一键登录
     */
    public void openLoginActivity(Activity context) {

        // Both guards return before any login call. A user who already has a token, or who lacks
        // the stored private_user flag, never sees the authorization page.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getToken())) {
            return;
        }

        if (!SpUtil.getBoolean("private_user")) {
            return;
        }

        // 获取一键登录授权页自定义配置类
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanYanUtils.getConfig(this, new ShanYanUtils.ShanYanInterface() {
            @Override
            public void otherbtnClick() {
                Intent intent = new Intent(BaseActivity.this, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }), null);

        // The first listener reports whether the authorization page opened, and the second reports
        // the login attempt. Each one sends the user to RegisterActivity on a code other than 1000
        // or on an exception.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            /**
             * 获取授权页的回调
             * @param code 1000(拉起授权页成功)
             * @param result 回调结果
             */
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {

                try {
                    // On failure it redirects and then still reaches the log line below.
                    if (code != 1000) {
                        Log.i(TAG, "getOpenLoginAuthStatus: 授权页拉起失败");
                        toLogin(RegisterActivity.class);
                    }

                    Log.i(TAG, "result : " + result + "\ncode : " + code);
                } catch (Exception e) {
                    toLogin(RegisterActivity.class);
                    e.printStackTrace();
                }
            }

        }, new OneKeyLoginListener() {
            /**
             * 执行登录的回调
             * @param code 1000 取号成功
             * @param result 成功时为json格式字符串
             */
            @Override
            public void getOneKeyLoginStatus(int code, String result) {

                try {
                    // Only code 1000 carries a JSON result. Its token field is handed to
                    // requestLogin for the server to exchange. Any exception while parsing or
                    // casting lands in the catch, which opens RegisterActivity.
                    if (code == 1000) {
                        Log.i(TAG, "code :" + code);
                        Log.i(TAG, "System.currentTimeMillis :" + System.currentTimeMillis());
                        //获取登录Token，一键登录code为1000时，将token传到业务服务器端，调用SDK服务端一键登录获取手机号码接口

                        Map<String, Object> maps = GsonUtil.gsonToMaps(result);

                        String token = (String) maps.get("token");
                        requestLogin(token);

                    } else {
                        toLogin(RegisterActivity.class);
                    }
                } catch (Exception e) {
                    toLogin(RegisterActivity.class);
                    e.printStackTrace();
                }
            }
        });

    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing token means logged out.
        return !TextUtils.isEmpty(UserInfo.getInstance().getToken());
    }


    private void requestLogin(String token) {
        // hiddenDialog is called in both onSuccess and onError, so the loading dialog closes on
        // either outcome.
        showIOSDialog();

        final HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("platform", "ANDROID");
        // A null or empty formatted address is sent as an empty string.
        map.put("address", TextUtils.isEmpty(mUserInfo.getFormattedAddress()) ? "" : mUserInfo.getFormattedAddress());
        Log.i(TAG, getPackageName());
        // channelNo carries the app's package name.
        map.put("channelNo", getPackageName());
        HashMap<String, Object> mapLocation = new HashMap<>();
        // Latitude and longitude go as a nested location object inside the request map.
        mapLocation.put("latitude", mUserInfo.getLatitude());
        mapLocation.put("longitude", mUserInfo.getLongitude());

        map.put("location", mapLocation);

        map.put("platform", "ANDROID");
        map.put("mobile", "****");
        map.put("deviceToken", mUserInfo.mToken);

        final Observable observable = XRetrofit.getApi().flashokenToMobile(RequestBodyHelper.getRequestBody(map));

        final RxJavaHelper rxJavaHelper = new RxJavaHelper();
        observable
                .compose(rxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(BaseActivity.this) {
                    @Override
                    public void onSuccess(Object result) {
                        hiddenDialog();

                        // Only a Map result counts as success; any other result is treated as a
                        // failed login. The cast expects userId as a Double, so 42.0 becomes 42. A
                        // missing userId throws NullPointerException from intValue.
                        if (result instanceof Map) {
                            Map<String, Object> maps = (Map<String, Object>) result;
                            String token = (String) maps.get("token");
                            String mobile = (String) maps.get("mobile");
                            String mobileMask = (String) maps.get("mobileMask");
                            String vipType = (String) maps.get("vipType");
                            int userId = ((Double) maps.get("userId")).intValue();
                            mUserInfo.setMobile(mobile);
                            mUserInfo.setUserId(userId);
                            mUserInfo.setToken(token);
                            mUserInfo.setMobileMask(mobileMask);
                            mUserInfo.setVipType(vipType);
                            // The fields are saved before the authorization page is closed, so the
                            // stored login is in place once the page goes away.
                            mUserInfo.save();
                            Log.i(TAG, mUserInfo.toString());
                            reloadData();
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }else {
                            ToastUtils.showLong("登录失败");
                            toLogin(RegisterActivity.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handler runs first. Then the dialog closes and the user
                        // is sent to RegisterActivity in a cleared task.
                        super.onError(e);
                        hiddenDialog();
                        ToastUtils.showLong("登录失败");
                        toLogin(RegisterActivity.class);
                    }
                });
    }

    /**
     * 重新加载数据
     * <p>
     * 用于登录后的数据处理
     */
    private void reloadData() {

    }


    public void showShare() {
    }

    private void showWechat() {
        // Builds a share to WeChat friends with a fixed title, text, links and the app icon, then
        // shows it using the share SDK's context.
        OnekeyShare oks = new OnekeyShare();

        oks.setPlatform(Wechat.NAME);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("我来邀请您成为好友");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("https://www.app-download.example/h5/download.html");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("下载app,实时查看对方位置，守护亲朋好友，防止丢失");
        //分享应用图标
        oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("https://www.app-download.example/h5/download.html");
        //启动分享
        oks.show(MobSDK.getContext());
    }


}
