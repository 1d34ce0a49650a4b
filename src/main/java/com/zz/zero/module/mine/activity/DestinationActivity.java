/*
 * Lists the user's friends from the FriendModels singleton and opens the arrive/leave reminder
 * settings for a chosen friend in LocationTipActivity. initView binds the list to a
 * DestinationAdpater whose settings callback checks VIP status before navigating. Non-VIP users
 * may open the settings only for their own entry; every other row shows the VIP dialog.
 */
package com.zz.zero.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.dialog.SwitchDialog;
import com.common.util.GsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.adapter.DestinationAdpater;
import com.zz.zero.module.page.mainpage.LocationTipActivity;
import com.zz.zero.wxapi.VipActivity;

import java.util.List;

public class DestinationActivity extends BaseActivity {
    private ListView mListView;
    private TextView titleView;
    private ImageView backView;
    /**
     * Taken when the activity object is built. If the list is null or empty, no adapter is set and
     * the list view stays blank.
     */
    private List<FriendModel> mModels = FriendModels.getInstance().getFriendModel();
    private UserInfo mUserInfo = UserInfo.getInstance();

    @Override
    public int getLayout() {
        return R.layout.activity_destination;
    }

    @Override
    public void initViewIds() {
        mListView = findViewById(R.id.list_view);
        titleView = findViewById(R.id.toolbar).findViewById(com.common.R.id.tv_title);
        backView = findViewById(R.id.toolbar).findViewById(R.id.iv_back);
    }

    @Override
    public void initView() {

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();

        if (mModels != null && mModels.size() != 0) {
            DestinationAdpater adpater = new DestinationAdpater(this, R.layout.item_destination, mModels, new DestinationAdpater.DestinationInterface() {
                @Override
                public void setttingBtnDidClick(FriendModel model) {
                    // For a non-VIP user, only the row whose friendId equals the user's own id
                    // passes. With user id 42, row 42 opens the settings and row 57 shows the VIP
                    // dialog.
                    if (!mUserInfo.isVip() && model.getFriendId() != mUserInfo.getUserId().intValue()) {
                        showVipDialog(vipDialog);
                        return;
                    }
                    Intent intent = new Intent(DestinationActivity.this, LocationTipActivity.class);
                    // The chosen friend is passed as a JSON string under the key modelStr.
                    intent.putExtra("modelStr", GsonUtil.toJsonString(model));
                    startActivity(intent);
                }
            });
            mListView.setAdapter(adpater);
        }

        backView.setVisibility(View.VISIBLE);
        titleView.setText("好友到达/离开某地提醒");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Confirming the VIP prompt opens VipActivity; cancelling does nothing here.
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
}
