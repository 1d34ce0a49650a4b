/*
 * Builds the profile tab. Each row in the layout opens a screen (destinations, the help web page,
 * about, feedback, messages, VIP), asks for location permission through AuthUtil, signs out, or
 * shares an invitation. Sign-out clears the current user, the friend cache and the message state,
 * opens login, and switches the host back to fragment 0. This requires the host to be a
 * MainPageActivity, since it is cast to one. The masked phone number is read again on each resume,
 * so it follows whoever is logged in.
 */
package com.zz.zero.module.page.mainpage.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.common.dialog.SwitchDialog;
import com.common.util.AuthUtil;
import com.library.R;
import com.mob.MobSDK;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseFragment;
import com.zz.zero.common.ZConst;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.MessageModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.AboutUsActivity;
import com.zz.zero.module.mine.activity.DestinationActivity;
import com.zz.zero.module.mine.activity.FeedBackActivity;
import com.zz.zero.module.mine.activity.MessageActivity;
import com.zz.zero.module.mine.activity.WebViewActivity;
import com.zz.zero.module.page.mainpage.MainPageActivity;
import com.zz.zero.wxapi.VipActivity;

public class MyFragment extends BaseFragment {

    private SwitchDialog.Builder authodDialogBuilder;
    private UserInfo mUserInfo= UserInfo.getInstance();
    @Override
    public int getLayout() {
        return R.layout.fragment_my;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Looked up in initView and filled in onResume. onResume therefore depends on initView having
     * run first.
     */
    private TextView phone_view;


    /**
     * Listeners are attached straight to the views found here and no view references are kept. The
     * help row also casts the host to BaseActivity.
     */
    @Override
    public void initViewIds(View view) {
        view.findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(DestinationActivity.class);
            }
        });
        view.findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).toWebView(WebViewActivity.class,"常见问题", ZConst.QUESTION_URL);
            }
        });
        view.findViewById(R.id.auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUtil.authLocation(getContext(),"已开启位置权限");
            }
        });
        view.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(AboutUsActivity.class);
            }
        });
        view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(FeedBackActivity.class);
            }
        });
        view.findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(MessageActivity.class);
            }
        });
        view.findViewById(R.id.vipIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(VipActivity.class);
            }
        });
        view.findViewById(R.id.loginOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user, the friend cache and the message state are cleared before login opens,
                // so nothing from the previous account is left in them for the next sign-in.
                mUserInfo.clear();
                FriendModels.getInstance().clear();
                MessageModel.clear();
                // null is passed to openLoginActivity. The tab switch to index 0 then goes through
                // the host cast to MainPageActivity.
                openLoginActivity(null);
                ((MainPageActivity)getActivity()).setFragment(0);
            }
        });

        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    public void initView(View view) {
        phone_view = view.findViewById(R.id.phone_label);
    }

    /**
     * Re-read on every resume, so after signing out and back in the label shows the new account's
     * masked number.
     */
    @Override
    public void onResume() {
        super.onResume();
        phone_view.setText(mUserInfo.getMobileMask());
    }

    @Override
    public void attachView() {
        super.attachView();
    }

    /**
     * Sets up a OnekeyShare fixed to the Wechat friends platform. It carries an invitation title
     * and text, the app icon decoded from resources, and the app download page as both the title
     * link and the content link. It is shown with MobSDK's context rather than the fragment's.
     */
    public void share() {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);
        oks.setTitle("我来邀请您成为好友");
        oks.setTitleUrl("https://sj.qq.com/myapp/detail.htm?apkName=com.map.pamap&info=6B25FB27CE6CC1F3ABC96210F0F2F899");
        oks.setText("下载app,实时查看对方位置，守护亲朋好友，防止丢失");
        // The icon bitmap is decoded from resources again on each share, not cached.
        oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
        oks.setUrl("https://sj.qq.com/myapp/detail.htm?apkName=com.map.pamap&info=6B25FB27CE6CC1F3ABC96210F0F2F899");
        oks.show(MobSDK.getContext());
    }
}
