/*
 * Shows the location history of one friend. initData parses the friend passed as a JSON string
 * extra, starts a token-authenticated history request and binds an adapter to mAddressModels. The
 * success callback refills that same list and notifies the adapter. A loading dialog covers the
 * request and is closed on both success and error. initData uses the list and back views found in
 * initView.
 */
package com.zz.zero.module.page.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.common.util.GsonUtil;
import com.common.util.TimeUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.AddressHistoryModel;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.page.mainpage.adpter.HistortAdpater;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史轨迹
 */
public class HistoryActivity extends BaseActivity {
    private TextView mTitleView;
    private ImageView mBackView;
    private ListView mListView;
    /**
     * Shared by reference with histortAdpater, so results are swapped in by clearing and refilling
     * this list rather than assigning a new one.
     */
    private List<AddressHistoryModel> mAddressModels = new ArrayList<>();
    private HistortAdpater histortAdpater;
    /**
     * Friend decoded from the modelStr extra; its user id selects whose history is requested.
     */
    private FriendModel selectModel;

    @Override
    public int getLayout() {
        return R.layout.activity_history;
    }

    @Override
    public void initViewIds() {

    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();
        mTitleView = findViewById(com.common.R.id.tv_title);
        mTitleView.setText("历史记录");
        mBackView = findViewById(R.id.iv_back);
        mBackView.setVisibility(View.VISIBLE);


        mTitleView = findViewById(com.common.R.id.tv_title);
        mBackView = findViewById(R.id.iv_back);

        mListView = findViewById(R.id.list_view);
        View headView = View.inflate(this, R.layout.item_tenview_header, null);
        // Passing false makes the header row unselectable.
        mListView.addHeaderView(headView, null, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String modelStr = getIntent().getStringExtra("modelStr");
        selectModel = GsonUtil.gsonToBean(modelStr, FriendModel.class);
        requestHistoryAddress();
        histortAdpater = new HistortAdpater(this, mAddressModels);
        mListView.setAdapter(histortAdpater);

        mBackView.setOnClickListener(v -> finish());

    }

    private void requestHistoryAddress() {
        showIOSDialog();
        // The window runs from a fixed start time to the end of the day given by TimeUtil, and
        // only the first page of up to 1000 records is requested.
        HashMap requestMap = new HashMap<>();
        requestMap.put("endTime", TimeUtil.getTimeBeforeSecond(0) + " 23:59:59");
        requestMap.put("friendUserId", selectModel.getUserId());
        requestMap.put("limit", "1000");
        requestMap.put("page", "1");
        requestMap.put("startTim", "2020-05-01 00:00:00");
        Observable observable = XRetrofit.getApi().locationHistory(RequestBodyHelper.getRequestBody(requestMap),
                UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object data) {
                hiddenDialog();
                // Only a map response is handled: its list entry becomes AddressHistoryModel
                // objects, and any other shape leaves the list unchanged.
                if (data instanceof Map) {
                    List<AddressHistoryModel> addressModels = GsonUtil.gsonMapToList((List) ((Map) data).get("list"), AddressHistoryModel.class);
                    mAddressModels.clear();
                    mAddressModels.addAll(addressModels);
                    // An empty result still clears the old rows and refreshes the list, with a
                    // toast saying there is no data.
                    if (addressModels.size() == 0) {
                        ToastUtils.showLong("暂无数据");
                    }
                    histortAdpater.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base observer handles the error first, then the loading dialog is closed.
                super.onError(e);
                hiddenDialog();
            }
        });
    }
}
