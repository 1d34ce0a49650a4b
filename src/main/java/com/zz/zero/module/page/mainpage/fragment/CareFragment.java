/*
 * Shows the signed-in user's friend list in a ListView and carries out the per-friend actions that
 * the adapter reports through CareItemClickListener. These are opening the tracking or
 * location-tip screen, toggling emergency contact, editing a remark, and deleting on long press.
 * The list is first filled from the FriendModels singleton cache. getData then reloads it from the
 * server on every onResume, and on EventBus messages with code 100 while the fragment is visible.
 * Each reload rewrites both the cache and the local models copy before the adapter is refreshed.
 * Each request opens a loading dialog with showIOSDialog, which is closed by hiddenDialog in its
 * callbacks or in the getData that follows.
 */
package com.zz.zero.module.page.mainpage.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.common.dialog.SwitchDialog;
import com.common.util.GsonUtil;
import com.library.R;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseFragment;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.BaseResponse;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.MessageManager;
import com.zz.zero.model.MessageWrap;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.dialog.RemarkNameDialog;
import com.zz.zero.module.mine.activity.AddFriendActivity;
import com.zz.zero.module.page.mainpage.LocationTipActivity;
import com.zz.zero.module.page.mainpage.TrackActivity;
import com.zz.zero.module.page.mainpage.adpter.CareAdapter;
import com.zz.zero.module.page.mainpage.listener.CareItemClickListener;
import com.zz.zero.wxapi.VipActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CareFragment extends BaseFragment implements CareItemClickListener {

    private static final String TAG = "CareFragment";
    private ListView listView;
    private CareAdapter careAdapter;
    /**
     * This is the list the adapter holds, so it is cleared and refilled in place and never
     * reassigned. A new list would leave the adapter showing the old one.
     */
    private List<FriendModel> models = new ArrayList<FriendModel>();
    /**
     * Cache shared with other screens through getInstance. getData and requestDeleteFriend write
     * to it, and models is copied from it.
     */
    private FriendModels friendModels = FriendModels.getInstance();
    private RemarkNameDialog.Builder remarkNameDialogBuilder;
    private Handler mHander = new Handler();
    private UserInfo mUserInfo = UserInfo.getInstance();
    private SwitchDialog.Builder switchDialogBuilder;
    /**
     * True between onResume and onPause. onEvent checks it so that events arriving while the
     * fragment is paused don't start a reload.
     */
    private boolean isShow = false;
    /**
     * Index in models of the friend whose emergency flag is being toggled, matched by friendId.
     */
    private int changeModelIndex;

    @Override
    public int getLayout() {
        return R.layout.fragment_care;
    }

    @Override
    public void initData(Bundle savedInstanceState) {


    }

    TextView titleView;
    TextView rightView;

    ViewGroup addFriendBtn;



    /**
     * Copies the cached friends into models before the adapter is attached, so an earlier result
     * shows before getData returns. titleView, rightView and addFriendBtn are looked up here
     * because initView and initListener use them without a null check.
     */
    @Override
    public void initViewIds(View view) {
        listView = view.findViewById(R.id.list_view);

        // The cache may still be empty here, which means not yet loaded. In that case the list
        // starts empty.
        if (friendModels.getFriendModel() != null) {
            models.addAll(friendModels.getFriendModel());
        }

        careAdapter = new CareAdapter(getContext(), R.layout.item_care_friend, this, models);
        listView.setAdapter(careAdapter);
        titleView = view.findViewById(R.id.toolbar).findViewById(com.common.R.id.tv_title);
        rightView = view.findViewById(R.id.toolbar).findViewById(R.id.tv_toolbar_right);
        addFriendBtn = view.findViewById(R.id.add_layout);

        // Registered here and unregistered in onDestroy, so onEvent can be delivered for the whole
        // life of the fragment. isShow decides whether an event actually reloads.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        titleView.setText("我的好友");
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("添加");
    }

    @Override
    public void initListener() {
        super.initListener();

        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(AddFriendActivity.class);
            }
        });

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(AddFriendActivity.class);
            }
        });
    }


    /**
     * Returns at once when logged out. Otherwise it asks for page 1 with a limit of 1000, which in
     * practice fetches the whole friend list in one request; both values are sent as strings.
     */
    private void getData() {
        if (!isLogin()) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("limit", "1000");
        paramsMap.put("page", "1");

        Observable<BaseResponse> observable = XRetrofit.getApi().getFriendLocationList(RequestBodyHelper.getRequestBody(paramsMap), UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object content) {
                Log.i(TAG, Thread.currentThread().toString());
                // This also closes the loading dialog left open by the emergency-contact toggle,
                // which relies on this reload to hide it; onError closes it too.
                hiddenDialog();
                Log.i(TAG, content.toString());
                Map<String, Object> map = (Map<String, Object>) content;

                // The response's list entry replaces the cached friends and isInit marks the cache
                // as loaded. models is then refilled from the cache, so both hold the same entries
                // before the adapter redraws.
                friendModels.setFriendModelForMaps((List<Map>) map.get("list"));
                friendModels.isInit = true;
                models.clear();
                models.addAll(friendModels.getFriendModel());
                careAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hiddenDialog();
            }
        });

    }

    /**
     * o must be a FriendModel because it is cast without a check. Only friendId is sent, and the
     * loading dialog stays up until either callback closes it.
     */
    private void requestDeleteFriend(Object o) {
        Map<String, Object> paramsMap = new HashMap<>();
        FriendModel friendModel = (FriendModel) o;
        paramsMap.put("friendId", friendModel.getFriendId());
        showIOSDialog();

        Observable<BaseResponse> observable = XRetrofit.getApi().delereFriend(RequestBodyHelper.getRequestBody(paramsMap), UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object content) {
                Log.i(TAG, Thread.currentThread().toString());
                List<FriendModel> friendModelList = friendModels.getFriendModel();
                // Removal goes by FriendModel equality against the cached list. models is rebuilt
                // only when an entry was actually removed; otherwise the adapter just redraws the
                // current entries.
                if (friendModelList.remove(friendModel)) {
                    models.clear();
                    models.addAll(friendModelList);
                }
                careAdapter.notifyDataSetChanged();
                hiddenDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hiddenDialog();
                ToastUtils.showLong("删除失败，请稍后重试");
            }
        });
    }

    /**
     * Shared upgrade prompt for non-VIP users. Confirming opens the VIP screen; cancelling does
     * nothing.
     */
    private SwitchDialog.SwitchDialogInterface vipDialog = new SwitchDialog.SwitchDialogInterface() {
        @Override
        public void sureClickDialog(Object o) {
            jumpActivity(VipActivity.class);
        }

        @Override
        public void cancelClickDialog(Object o) {

        }
    };

    /**
     * A non-VIP user may open tracking only for their own entry. The friend goes to TrackActivity
     * as JSON under the modelStr extra.
     */
    @Override
    public void onRequestLocationClick(FriendModel friendModel) {
        if (!mUserInfo.isVip() && mUserInfo.getUserId() != friendModel.getFriendId()) {
            showVipDialog(vipDialog);
            return;
        }
        Log.i(TAG, "onRequestLocationClick: 点击了");
        Intent intent = new Intent(getContext(), TrackActivity.class);
        String modelString = GsonUtil.toJsonString(friendModel);
        intent.putExtra("modelStr", modelString);
        startActivity(intent);
    }

    /**
     * Same VIP rule and JSON handoff as onRequestLocationClick, but it opens the location-tip
     * screen.
     */
    @Override
    public void onTipLocationClick(FriendModel friendModel) {
        if (!mUserInfo.isVip() && mUserInfo.getUserId() != friendModel.getFriendId()) {
            showVipDialog(vipDialog);
            return;
        }
        Log.i(TAG, "onTipLocationClick: 点击了");
        Intent intent = new Intent(getContext(), LocationTipActivity.class);
        String modelString = GsonUtil.toJsonString(friendModel);
        intent.putExtra("modelStr", modelString);
        startActivity(intent);
    }


    /**
     * Reloads on every return to the foreground, then marks the fragment visible so that later
     * events can reload too.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        isShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    /**
     * Runs on the main thread. Only code 100 reloads, and only while visible. For example, a
     * code-100 event that arrives while paused is dropped, and the next onResume reloads anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap messageWrap) {
        if (messageWrap.code == 100 && isShow) {
            reloadData();
        }
    }


    /**
     * Also used from outside the fragment. It casts the host to BaseActivity for the message
     * refresh. The adapter null check allows a call before initViewIds has built the adapter.
     */
    public void reloadData() {
        MessageManager.getSingleton().getData((BaseActivity) getActivity());
        if (careAdapter != null) {
            careAdapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * Toggles the emergency-contact flag. The user's own entry is rejected with a toast, and
     * non-VIP users get the upgrade prompt. isEmergency is a string: null or "0" sends
     * setEmergency, and any other value such as "1" sends cancelCareEmergency.
     */
    @Override
    public void onContainerPersonClick(FriendModel friendModel) {
        if (mUserInfo.getUserId() == friendModel.getFriendId()) {
            ToastUtils.showLong("自己不能设置自己为紧急联系人");
            return;
        }
        if (!mUserInfo.isVip()) {
            showVipDialog(vipDialog);
            return;
        }

        // Matches by friendId, not by object identity. If no entry matches, changeModelIndex keeps
        // its previous value.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getFriendId() == friendModel.getFriendId()) {
                changeModelIndex = i;
                break;
            }
        }

        // Opened before either request. On success, getData's onSuccess closes it after the
        // reload. On error, the callback closes it directly.
        showIOSDialog();
        if (friendModel.isEmergency() != null && !friendModel.isEmergency().equals("0")) {

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("friendId", friendModel.getFriendId());

            Observable<BaseResponse> observable = XRetrofit.getApi().cancelCareEmergency(RequestBodyHelper.getRequestBody(paramsMap), mUserInfo.getToken());
            observable.compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
                @Override
                public void onSuccess(Object content) {
                    ToastUtils.showLong("操作成功");
                    showIOSDialog();
                    getData();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hiddenDialog();
                }
            });
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("friendId", friendModel.getFriendId());

            Observable<BaseResponse> observable = XRetrofit.getApi().setEmergency(RequestBodyHelper.getRequestBody(paramsMap), mUserInfo.getToken());
            observable.compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
                @Override
                public void onSuccess(Object content) {
                    ToastUtils.showLong("操作成功");
                    getData();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hiddenDialog();
                }
            });
        }

    }

    /**
     * Requires VIP. Each click builds a new remark dialog bound to this friend, and an empty name
     * is ignored, so no request is sent.
     */
    @Override
    public void onEidterCLick(FriendModel friendModel) {
        if (!mUserInfo.isVip()) {
            showVipDialog(vipDialog);
            return;
        }
            remarkNameDialogBuilder = new RemarkNameDialog.Builder(getContext(), friendModel);
            remarkNameDialogBuilder.setClickDialogInterface(new RemarkNameDialog.DialogInterface() {
                @Override
                public void sureClickDialog(FriendModel model, String name) {
                    if (!TextUtils.isEmpty(name)) {
                        remarkName(model, name);
                    }
                }
            });

        remarkNameDialogBuilder.create().show();
    }

    /**
     * A long press on the user's own entry does nothing. Any other entry opens the delete
     * confirmation.
     */
    @Override
    public void onLongCLick(FriendModel friendModel) {
        if (mUserInfo.getUserId() == friendModel.getFriendId()) {
            return;
        }
        showDialog(friendModel);
    }

    /**
     * Checks VIP again because it runs from the dialog callback. The remark is keyed by the user
     * id from getEntity, not by friendId.
     */
    private void remarkName(FriendModel friendModel, String name) {

        if (!mUserInfo.isVip()) {
            showVipDialog(vipDialog);
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("friendUserId", friendModel.getEntity().getUserId());
        paramsMap.put("remark", name);
        // Taken before the request so that success can patch the local entry in place without a
        // reload. -1, meaning the friend is not in models, skips the patch but still redraws.
        final int position = models.indexOf(friendModel);

        showIOSDialog();
        Observable<BaseResponse> observable = XRetrofit.getApi().saveFriendsRemark(RequestBodyHelper.getRequestBody(paramsMap), mUserInfo.getToken());
        observable.compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object content) {
                hiddenDialog();
                ToastUtils.showLong("修改成功");
                if (position >= 0) {
                    models.get(position).setRemark(name);
                }
                careAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hiddenDialog();
            }
        });
    }

    private void showDialog(final FriendModel friendModel) {
        // A new builder each time, so the listener deletes the friend that was long-clicked
        switchDialogBuilder = new SwitchDialog.Builder(getContext(), friendModel);
        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object o) {
                // Deletion is blocked for non-VIP users unless the dialog's object is the user's
                // own entry. requestDeleteFriend receives the captured friendModel.
                if (!mUserInfo.isVip() && mUserInfo.getUserId() != ((FriendModel) o).getFriendId()) {
                    showVipDialog(vipDialog);
                    return;
                }
                requestDeleteFriend(friendModel);
            }

            @Override
            public void cancelClickDialog(Object o) {

            }
        });
        Dialog dialog = switchDialogBuilder.create();
        switchDialogBuilder.setTitle("删除好友").setMessageTitle("你确定删除好友吗？删除后，双方将不可共享位置，且不可恢复");
        dialog.show();
    }

    /**
     * Pairs with the registration in initViewIds, so the bus no longer delivers events to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
