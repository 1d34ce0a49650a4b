/*
 * Lets the user type or pick a phone number and send a friend request for it, under a promotional
 * banner. initBanner fills the banner from the list cached in ZConst.configAddFriendPageModels.
 * When that cache is empty, addFriendConfig fetches the configs, stores them in the cache and
 * calls initBanner again. Picking a contact passes a runtime permission check and opens
 * ContactActivity, whose result fills the number field. Sending needs an 11-character number and a
 * VIP account; if the reply says the number has no account, an invitation dialog offers a share
 * sheet for the app.
 */
package com.zz.zero.module.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.common.R;
import com.common.dialog.SwitchDialog;
import com.common.util.GsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.MobSDK;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.base.contacts.ContactActivity;
import com.zz.zero.common.ZConst;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.ConfigPageModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.wxapi.VipActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {
    /**
     * Used only by the banner click log; the request callbacks log under the literal tag "TAG".
     */
    private static String TAG = "AddFriendActivity";

    Button urgencyBtn;
    TextView containLabel;
    private EditText iphoneEdit;

    Banner banner;


    TextView tvTitle;
    ImageView backView;
    View view;



    /**
     * Instance taken from UserInfo.getInstance() when the activity object is built; the send
     * button's VIP check reads it.
     */
    private UserInfo mUserInfo = UserInfo.getInstance();

    @Override
    protected void onStart() {
        super.onStart();
        // Banner autoplay follows the visible lifetime: it starts in onStart, stops in onStop and
        // is released in onDestroy.
        banner.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        banner.destroy();
    }

    @Override
    public int getLayout() {
        return com.library.R.layout.activity_add_friend;
    }

    @Override
    public void initViewIds() {
        // The title and back button sit inside the included toolbar, so they are looked up within
        // it rather than in the whole window; the title id comes from com.common.R, while the rest
        // come from com.library.R.
        tvTitle = findViewById(com.library.R.id.toolbar).findViewById(R.id.tv_title);
        backView = findViewById(com.library.R.id.toolbar).findViewById(com.library.R.id.iv_back);
        containLabel = findViewById(com.library.R.id.contain_label);
        urgencyBtn = findViewById(com.library.R.id.urgency_btn);
        banner = findViewById(com.library.R.id.banner_view);
        iphoneEdit = findViewById(com.library.R.id.iphone_edit);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(com.library.R.color.color_02CDB5).fitsSystemWindows(true).init();
        tvTitle.setText("手机号定位");
        backView.setVisibility(View.VISIBLE);
        // Does nothing when no config is cached yet; addFriendConfig calls it again once the
        // configs arrive.
        initBanner();
    }

    private void initBanner() {
        // Returns early while the cache is unset, so the adapter is set only when a config list
        // exists.
        if (ZConst. configAddFriendPageModels == null) {
            return;
        }
        banner.setAdapter(new BannerImageAdapter<ConfigPageModel>(ZConst. configAddFriendPageModels) {
                              @Override
                              public void onBindView(BannerImageHolder holder, ConfigPageModel data, int position, int size) {
                                  // Each slide loads its picture URL with corners rounded by 30
                                  // pixels and shows the banner2 placeholder until the image is
                                  // ready.
                                  RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30));
                                  Glide.with(holder.itemView)
                                          .load(data.getPicUrl())
                                          .placeholder(com.library.R.mipmap.banner2)
                                          .apply(options)
                                          .into(holder.imageView);
                              }
                          })
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(this))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {

                        // The click data is the ConfigPageModel bound at that position. An empty
                        // render URL leaves the click without navigation; any other URL opens in
                        // WebViewActivity under the slide's title.
                        ConfigPageModel model = (ConfigPageModel) data;
                        if (model.getRenderUrl().length() == 0) {

                        }
                        else {
                            toWebView(WebViewActivity.class, model.getTitle(), model.getRenderUrl());
                        }
                        Log.i(TAG, "OnBannerClick: " + data);
                    }
                });



    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, which showContacts uses, is handled, and only when an intent came
        // back; its phone extra replaces the field's text.
        if (requestCode == 0 && data != null) {
            String phone = data.getStringExtra("phone");
            iphoneEdit.setText(phone);
        }
    }

    private void showContacts() {
        startActivityForResult(new Intent(this, ContactActivity.class), 0);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        addFriendConfig();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        containLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both contacts and phone-state permissions must be granted before the picker
                // opens. Otherwise both are requested and the picker opens from onGranted; a
                // refusal only shows a toast that tells the user to enable them in settings.
                if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)) {
                    showContacts();
                } else {
                    PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
                    permissionUtils.request();
                    permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            showContacts();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showShort("注意：当前缺少必要权限！\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回");
                        }
                    });
                }


            }
        });


        urgencyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = iphoneEdit.getText().toString();
                // The entry must be exactly 11 characters. For example, a 10-character entry is
                // rejected with a toast, while any 11-character text goes on to the VIP check.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showLong("请输入正确手机号");
                    return;
                }

                // Non-VIP users get the VIP dialog, and no request is sent.
                if (!mUserInfo.isVip()) {
                    showVipDialog(vipDialog);
                    return;
                }
                reqesutAddFriends(phone);

            }
        });

    }


    /**
     * Posts the number with the user's token. The blocking dialog stays up until the answer
     * (onSuccess, onError or a refusal) hides it.
     */
    private void reqesutAddFriends(String phone) {
        HashMap<String, Object> arg = new HashMap<>();
        // The body carries only the number, under the key mobile; the token goes as a separate
        // argument of addFriends.
        arg.put("mobile", phone);

        showIOSDialog();

        XRetrofit.getApi()
                .addFriends(RequestBodyHelper.getRequestBody(arg), UserInfo.getInstance().getToken())
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        Log.i("TAG", "onSuccess: " + o);
                        hiddenDialog();
                        // The field is cleared on every success, before the reply is examined.
                        iphoneEdit.setText("");
                        Map dict = (Map) o;
                        Object ar = dict.get("alreadyRegister");
                        // alreadyRegister false means the number has no account, so the invitation
                        // dialog is shown. A missing flag or true counts as a request sent and
                        // shows the success toast.
                        if (ar != null && !(Boolean) ar) {
                            showShare(); //分享
                        }
                        else {
                            ToastUtils.showLong("发送请求成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                    }
                });
    }




    private void addFriendConfig() {
        // A cached list skips the request, since initBanner has already used it; while the cache
        // is unset, every opening of this screen fetches again.
        if (ZConst. configAddFriendPageModels != null) {
            return;
        }
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("appId", ZConst.K_APPID);

        XRetrofit.getApi()
                .addFriendPageConfig(RequestBodyHelper.getRequestBody(arg), UserInfo.getInstance().getToken())
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        Log.i("TAG", "onSuccess: " + o);


                        Map dict = (Map) o;
                        // The reply's configs entry is a list of maps. It is converted into
                        // ConfigPageModel objects and cached in ZConst, so later visits build the
                        // banner without a request.
                        List<Map> configs = (List<Map>) dict.get("configs");
                        ZConst.configAddFriendPageModels = GsonUtil.gsonMapToList(configs, ConfigPageModel.class);
                        initBanner();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the cache stays unset and no adapter is set, so the next
                        // visit tries again.
                        super.onError(e);
                    }
                });
    }





    /**
     * Used by the send button for non-VIP users; confirming opens VipActivity, and cancelling does
     * nothing here.
     */
    private SwitchDialog.SwitchDialogInterface vipDialog = new SwitchDialog.SwitchDialogInterface() {
        @Override
        public void sureClickDialog(Object data) {
            jumpActivity(VipActivity.class);
        }

        @Override
        public void cancelClickDialog(Object data) {

        }
    };


    @Override
    public void showShare() {
        // The builder is created once and then reused; each call installs a new listener whose
        // confirm button opens the WeChat share.
        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(this, null);
        }
        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object data) {
                showWechat();
            }

            @Override
            public void cancelClickDialog(Object data) {

            }
        });
        Dialog dialog = switchDialogBuilder.create();


        switchDialogBuilder.setTitle("")
                .setMessageTitle("该好友尚未注册，请分享App给他，赶紧注册吧");
        // The dialog is shown only while the activity is not finishing, because the reply can
        // arrive after the user has left the screen.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    private void showWechat() {
        // Shares to the WeChat friends platform through OnekeyShare, with a fixed title, text and
        // link and the app icon as the image; the sheet is shown with the MobSDK context.
        OnekeyShare oks = new OnekeyShare();
// 指定分享平台
        oks.setPlatform(Wechat.NAME);
// title标题
        oks.setTitle("我来邀请您成为好友");
// titleUrl跳转链接
        oks.setTitleUrl("https://sj.qq.com/myapp/detail.htm?apkName=com.map.pamap&info=6B25FB27CE6CC1F3ABC96210F0F2F899");
// 分享文本
        oks.setText("下载app,实时查看对方位置，守护亲朋好友，防止丢失");
// 分享图片
        oks.setImageData(BitmapFactory.decodeResource(getResources(), com.library.R.mipmap.app_icon));
// 分享链接
        oks.setUrl("https://sj.qq.com/myapp/detail.htm?apkName=com.map.pamap&info=6B25FB27CE6CC1F3ABC96210F0F2F899");
        oks.show(MobSDK.getContext());
    }
}
