/*
 * Runs the safety screen, where a logged-in user keeps a list of emergency-contact phone numbers
 * and can send an emergency help request. The base fragment's hooks bind the views, attach the
 * list adapter and then load two things: the contact list, and a banner of configurable pages
 * whose config is cached in ZConst and fetched only when absent. Adding a contact, deleting one
 * and sending help each open a confirmation from one shared SwitchDialog.Builder and call the
 * server only after the user confirms; adding and sending help also require a VIP account. Network
 * results arrive on the main thread, and failed loads are retried through mHander.
 */
package com.zz.zero.module.page.mainpage.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.common.R;
import com.common.dialog.SwitchDialog;
import com.common.util.GsonUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseFragment;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.base.contacts.ContactActivity;
import com.zz.zero.common.ZConst;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.BaseResponse;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.ConfigPageModel;
import com.zz.zero.model.SafeModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.activity.WebViewActivity;
import com.zz.zero.module.page.mainpage.adpter.SaveAdapter;
import com.zz.zero.wxapi.VipActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveFragment extends BaseFragment {


    private static String TAG = "SaveFragment";

    private Banner bannerView;

    private Button addContainer;

    private EditText iphoneEdit;

    private LinearLayout exigenceHelp;

    private TextView containerLabel;

    private TextView containTitle;

    /**
     * Static, so the loaded contacts outlive this fragment and are shared by every instance. The
     * adapter is given this list, and every change is made in place and followed by
     * notifyDataSetChanged() so the ListView redraws.
     */
    private static List<SafeModel> safeModels = new ArrayList<SafeModel>();

    /**
     * Queues the 5-second retries that the error handlers of getData() and addExigenceConfig()
     * post.
     */
    private Handler mHander = new Handler();

    /**
     * Singleton read for the VIP checks that gate adding a contact and sending help.
     */
    private UserInfo mUserInfo = UserInfo.getInstance();

    TextView tvTitle;

    ListView mListView;

    private SaveAdapter saveAdapter;

    private boolean isInit;

    /**
     * Created lazily by whichever dialog is opened first and then reused by all three. Each use
     * replaces its click interface first, so a confirm runs the handler of the dialog just opened.
     */
    private SwitchDialog.Builder switchDialogBuilder;

    /**
     * Shown when a non-VIP user tries to add a contact or send help; confirm opens VipActivity,
     * and cancel just closes the dialog.
     */
    private SwitchDialog.SwitchDialogInterface vipDialog = new SwitchDialog.SwitchDialogInterface() {
        @Override
        public void sureClickDialog(Object object) {
            jumpActivity(VipActivity.class);
        }

        @Override
        public void cancelClickDialog(Object object) {

        }
    };


    private List urgencys;


    @Override
    public void initViewIds(View rootView) {
        // The title TextView is looked up inside the toolbar view, not in the whole layout.
        tvTitle = rootView.findViewById(com.library.R.id.toolbar).findViewById(R.id.tv_title);
        mListView = rootView.findViewById(com.library.R.id.list_view);
        bannerView = rootView.findViewById(com.library.R.id.banner_view);
        addContainer = rootView.findViewById(com.library.R.id.add_container);
        iphoneEdit = rootView.findViewById(com.library.R.id.iphone_edit);
        exigenceHelp = rootView.findViewById(com.library.R.id.add_layout);
        containerLabel = rootView.findViewById(com.library.R.id.contain_label);
        containTitle = rootView.findViewById(com.library.R.id.contain_title);


        // Inflated with no parent and added as a selectable footer here, before initView() sets
        // the adapter.
        View view = LayoutInflater.from(getContext()).inflate(com.library.R.layout.view_emtpy, null);
        mListView.addFooterView(view, null, true);


        // Hidden until getData() finds at least one contact or one is added.
        containTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Request code 0 is the code that onActivityResult() checks for.
     */
    private void showContacts() {
        Intent contact = new Intent(getContext(), ContactActivity.class);
        startActivityForResult(contact, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A picked number only fills the input; the user still has to tap add, which runs the
        // length and duplicate checks. With no result data, for example after backing out of the
        // picker, the field is left as it was.
        if (requestCode == 0) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                iphoneEdit.setText(phone);
            }
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay runs only while the fragment is started; onStop() pauses it.
        bannerView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerView.destroy();
        // Drops the pending retries of failed loads, which would run on after the screen is gone.
        mHander.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initView(View rootView) {
        tvTitle.setText("安全中心");


        // A row's delete button opens a confirmation instead of deleting at once.
        saveAdapter = new SaveAdapter(getContext(), safeModels, new SaveAdapter.SaveAdapterInterface() {

            @Override
            public void deleteBtnDidClick(SafeModel model) {
                showDeleteDialog(model);
            }
        });

        mListView.setAdapter(saveAdapter);

    }

    @Override
    public void initData(Bundle mSaveInstanceState) {
        // getData() fills the list. initBanner() draws the banner right away if the config is
        // already cached. addExigenceConfig() fetches the config only when it is missing and calls
        // initBanner() again once it arrives.
        getData();

        initBanner();

        addExigenceConfig();
    }

    public void getData() {
        // When not logged in nothing is requested, so no retry is scheduled either.
        if (!isLogin()) return;
        //获取列表数据
        HashMap<String, Object> map = new HashMap<>();
        // One page of up to 1000 entries, so a single call is expected to return the whole list.
        map.put("limit", "1000");
        map.put("page", "1");

        Observable<BaseResponse> observable = XRetrofit.getApi().contactList(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken());
        observable.compose(new RxJavaHelper().observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                // A null result returns early and keeps the contacts already shown.
                if (o == null) return;
                // Converts the response's "list" array into SafeModel objects, which replace the
                // whole shared list.
                List datas = ((List) ((Map<String, Object>) o).get("list"));
                List<SafeModel> list = GsonUtil.gsonMapToList(datas, SafeModel.class);
                safeModels.clear();
                safeModels.addAll(list);
                saveAdapter.notifyDataSetChanged();

                if (safeModels.size() > 0) containTitle.setVisibility(View.VISIBLE);
                else containTitle.setVisibility(View.INVISIBLE);

                isInit = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load is retried every 5 seconds with no limit on attempts. It stops
                // only once a call succeeds, isLogin() turns false or the screen is destroyed.
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 5000);

            }
        });
    }


    private void initBanner() {
        // With no cached config, or once the fragment is detached, no banner is built; the config
        // fetch calls this method again after it succeeds.
        if (ZConst.configAddExigencyPageModels == null || getContext() == null) return;
        bannerView.setAdapter(new BannerImageAdapter<ConfigPageModel>(ZConst.configAddExigencyPageModels) {
            @Override
            public void onBindView(BannerImageHolder holder, ConfigPageModel data, int position, int size) {
                // Each page image shows a placeholder until it loads and is drawn with 30-pixel
                // rounded corners.
                Glide.with(holder.itemView)
                        .load(data.getPicUrl())
                        .placeholder(com.library.R.mipmap.banner23)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        })
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext()))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        ConfigPageModel model = (ConfigPageModel) data;
                        // A page with an empty render URL does nothing when tapped; otherwise its
                        // URL opens in WebViewActivity under the page's title, which requires the
                        // host to be a BaseActivity.
                        if (model.getRenderUrl().length() != 0)
                            ((BaseActivity) getActivity()).toWebView(WebViewActivity.class, model.getTitle(), model.getRenderUrl());
                        Log.i(TAG, "OnBannerClick: " + data);
                    }
                });
    }

    private void addExigenceConfig() {
        // The config lives in a static field, so once it is loaded, later screens reuse it without
        // another request.
        if (ZConst.configAddExigencyPageModels != null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", ZConst.K_APPID); //APP标识码

        XRetrofit.getApi().getPersonalCenterPageConfig(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken()).compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                Log.i("TAG", "onSuccess: " + o);
                // The parsed "configs" list has to be stored before initBanner() runs, because
                // that method reads this same field.
                ZConst.configAddExigencyPageModels = GsonUtil.gsonMapToList((List) ((Map<String, Object>) o).get("configs"), ConfigPageModel.class);
                initBanner();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed config load is retried every 5 seconds in the same way as getData().
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addExigenceConfig();
                    }
                }, 5000);
            }
        });
    }


    @Override
    public int getLayout() {
        return com.library.R.layout.fragment_save;
    }

    @Override
    public void initListener() {
        super.initListener();
        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContainerBtnClick();
            }
        });

        exigenceHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSOSDialog();
            }
        });

        containerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions must be held to open the picker; if either is missing, both are
                // requested and the picker opens only after they are granted.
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
                            // On denial, a toast tells the user to enable the permissions in
                            // system settings.
                            ToastUtils.showShort("注意：当前缺少必要权限！\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回");
                        }
                    });
                }
            }
        });


    }

    private void addContainerBtnClick() {

        // Only the length is checked, not the characters: a 10-character entry is rejected, but
        // any 11 characters pass.
        if (iphoneEdit.getText().length() != 11) {
            ToastUtils.showLong("请输入正确手机号");
            return;
        }

        // Rejects a number already in the loaded list, compared as an exact string against each
        // emergencyPhone.
        for (int i = 0; i < safeModels.size(); i++) {
            if (safeModels.get(i).getEmergencyPhone().equals(iphoneEdit.getText().toString())) {
                ToastUtils.showLong("不能重复添加紧急联系人");
                return;
            }
        }


        // The VIP check comes after the input checks, so a non-VIP user sees the upsell only for a
        // valid, new number.
        if (!mUserInfo.isVip()) {
            showVipDialog(vipDialog);
            return;
        }

        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(getContext(), null);
        }

        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object object) {
                // The number is read from the input when the user confirms, so edits made while
                // the dialog is open are what gets sent.
                requestAddContainer(iphoneEdit.getText().toString());
            }

            @Override
            public void cancelClickDialog(Object object) {

            }
        });

        Dialog dialog = switchDialogBuilder.create();
        switchDialogBuilder.setTitle("提示").setMessageTitle("是否确认添加紧急联系人");
        if (!getActivity().isFinishing()) dialog.show();


    }


    /**
     * 添加紧急联系人
     */
    private void requestAddContainer(String phone) {
        if (!isLogin()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobileNo", phone);
        // The loading dialog is hidden in both the success and the error callback.
        showIOSDialog();
        Observable<BaseResponse> observable = XRetrofit.getApi().addEmergency(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken());
        observable.compose(new RxJavaHelper().observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {

            @Override
            public void onSuccess(Object object) {
                Log.i(TAG, "onSuccess:" + object.toString());
                hiddenDialog();

                ToastUtils.showLong("添加成功");

                // The parsed response holds the id as a Double, and intValue() turns it into the
                // model's int, e.g. 17.0 becomes 17. The new contact is appended locally rather
                // than reloading the list.
                Double id = (Double) ((Map) object).get("id");

                SafeModel safeModel = new SafeModel(phone, id.intValue());
                safeModels.add(safeModel);

                saveAdapter.notifyDataSetChanged();
                // The list now holds at least one contact, so its title is shown.
                containTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hiddenDialog();
            }
        });
    }


    private void showDeleteDialog(SafeModel model) {
        // If the builder is created here it starts with this model, and setObject() below replaces
        // it on every call, so a later delete targets the row that was tapped.
        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(getContext(), model);
        }

        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object object) {
                requestDeleteContainer((SafeModel) object);
            }

            @Override
            public void cancelClickDialog(Object object) {

            }
        });

        // The model set here is what sureClickDialog receives as its argument and passes to the
        // delete request.
        switchDialogBuilder.setObject(model);
        Dialog dialog = switchDialogBuilder.create();
        switchDialogBuilder.setTitle("提示").setMessageTitle("是否确认删除紧急联系人");
        dialog.show();
    }

    private void requestDeleteContainer(SafeModel safeModel) {

        HashMap<String, Object> map = new HashMap<>();
        // The server identifies the contact to delete by its id, not by its phone number.
        map.put("id", safeModel.getId());
        showIOSDialog();
        Observable<BaseResponse> observable = XRetrofit.getApi().cancelEmergency(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken());
        observable.compose(new RxJavaHelper().observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                hiddenDialog();
                ToastUtils.showLong("删除成功");
                // The entry is removed locally for immediate feedback, then getData() reloads the
                // list from the server so it matches the server's state.
                safeModels.remove(safeModel);
                saveAdapter.notifyDataSetChanged();

                getData();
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
     * 紧急求助
     */
    private void showSOSDialog() {
        // Sending help requires at least one saved contact; the check runs before the VIP check.
        if (safeModels == null || safeModels.size() == 0) {
            ToastUtils.showLong("请先添加紧急联系人");
            return;
        }

        if (!mUserInfo.isVip()) {
            showVipDialog(vipDialog);
            return;
        }


        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(getContext(), null);
        }

        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object object) {
                requestSOS();
            }

            @Override
            public void cancelClickDialog(Object object) {

            }
        });

        Dialog dialog = switchDialogBuilder.create();
        switchDialogBuilder.setTitle("提示").setMessageTitle("是否确认发送紧急求助");
        dialog.show();

    }


    private void requestSOS() {
        if (!isLogin()) return;
        // The request body has no fields; the call carries only the user's token.
        HashMap<String, Object> map = new HashMap<>();

        showIOSDialog();
        Observable<BaseResponse> observable = XRetrofit.getApi().sendEmergencyHelp(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken());
        observable.compose(new RxJavaHelper().observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                hiddenDialog();
                // Success only shows a toast; the contact list is left unchanged.
                ToastUtils.showLong("发送成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hiddenDialog();
            }
        });
    }

}
