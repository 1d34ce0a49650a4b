/*
 * Shows the signed-in user's feedback exchange with customer support as a scrolling list.
 * initViewIds wires up the title, back button, list and footer, and binds the adapter to the
 * models list this activity owns. initData calls requestData, which fetches the history using the
 * user's token and shows a loading dialog until the response arrives. It then refills models in
 * place so the adapter, which holds the same list, redraws. The back button finishes the activity.
 */
package com.zz.zero.module.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.R;
import com.common.util.GsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.model.FeebBackHistroyModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.adapter.FeebBackHistroyAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackHistoryActivity extends BaseActivity {


    private String TAG = "FeedBackHistoryActivity";
    private TextView textView;
    private ImageView backImage;
    private ListView listView;
    private FeebBackHistroyAdapter feebBackHistroyAdapter;
    /**
     * Shared by reference with the adapter, so it must be changed in place rather than reassigned,
     * or the list would keep showing the old contents.
     */
    private List<FeebBackHistroyModel> models = new ArrayList<>();
    private TextView tip_tv;

    @Override
    public int getLayout() {
        return com.library.R.layout.activity_feed_back_history;
    }

    @Override
    public void initViewIds() {
        textView = findViewById(R.id.tv_title);
        // The title reads as customer-service reply records.
        textView.setText("客服回复记录");
        backImage = findViewById(com.library.R.id.iv_back);
        backImage.setVisibility(View.VISIBLE);
        listView = findViewById(com.library.R.id.list_view);
        tip_tv = findViewById(com.library.R.id.tip_tv);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        listView.addFooterView(getFooterView());
        feebBackHistroyAdapter = new FeebBackHistroyAdapter(this, models);
        listView.setAdapter(feebBackHistroyAdapter);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(com.library.R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        requestData();
    }

    @Override
    public void initListener() {
        // Relies on initViewIds having already assigned backImage; otherwise this line would throw
        // a NullPointerException.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void requestData() {
        showIOSDialog();

        // The raw Observable is composed to deliver results on the main thread, so the callbacks
        // below can update views directly.
        Observable observable = XRetrofit.getApi().feedbackDetail(UserInfo.getInstance().getToken());
        observable.compose(new RxJavaHelper().observeOnMainThread()).subscribe(new BaseObserver(FeedBackHistoryActivity.this) {
            @Override
            public void onSuccess(Object o) {

                if (FeedBackHistoryActivity.this == null) {
                    return;
                }
                // The dialog is hidden before the payload is checked, so it closes even when the
                // response carries no list.
                hiddenDialog();
                Map data = (Map) o;
                // A missing "feedbackDetailList" key leaves the previous models and tip visibility
                // unchanged.
                if (data.get("feedbackDetailList") == null) {
                    return;
                }
                // Converts the generic maps from the JSON response into typed models.
                List<FeebBackHistroyModel> loaded = GsonUtil.gsonMapToList((List) data.get("feedbackDetailList"), FeebBackHistroyModel.class);

                models.clear();
                models.addAll(loaded);
                feebBackHistroyAdapter.notifyDataSetChanged();
                // tip_tv is shown when at least one record is loaded (for example, 3 records make
                // it VISIBLE) and hidden when the list is empty.
                if (models.size() > 0) {
                    tip_tv.setVisibility(View.VISIBLE);
                } else {
                    tip_tv.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs first, then the dialog opened in requestData is closed
                // so it does not stay on screen after a failed request.
                super.onError(e);
                if (FeedBackHistoryActivity.this == null) {
                    return;
                }
                hiddenDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }

    /**
     * 加载FootView
     */
    private View getFooterView() {
        // Inflating with a null parent means the layout params on the spacer's root element in XML
        // are not applied.
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(com.library.R.layout.layout_space_view, null);
    }
}
