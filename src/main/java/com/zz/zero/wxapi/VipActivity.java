/*
 * Runs the VIP purchase screen: it loads VIP products and rotating tip messages from the server,
 * lets the user pick one product in a horizontal list, and pays through Alipay or WeChat Pay. The
 * buy button either opens a free-trial confirm dialog, when the discount price is zero, or shows
 * the payment sheet. The sheet's confirm button creates a server order through requestBuyProduct,
 * which hands the result to pay for Alipay or to payWechat for WeChat. Alipay results come back
 * through mPayHandler, and WeChat payments are checked in onResume; both end in
 * requestOrderStatus. The shared state is the selection flags in vipModels, payStyle, mMchOrderNo
 * and the static WeChat api, which initData must create before onResume, onDestroy or
 * isWeChatAppInstalled use it.
 */
package com.zz.zero.wxapi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.dialog.SwitchDialog;
import com.common.util.DisplayUtil;
import com.common.util.GsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.mob.tools.utils.Data;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.ProductModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.adapter.VipAdpater;
import com.zz.zero.module.mine.bean.PayResult;
import com.zz.zero.module.page.mainpage.decoration.MapDecoration;

import io.reactivex.Observable;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent, called in initData and onNewIntent,
 * delivers WeChat SDK callbacks to onReq and onResp.
 */
public class VipActivity extends BaseActivity implements IWXAPIEventHandler {

    private TextView titleView;
    private ImageView backView;
    private RecyclerView mReclerView;
    /**
     * The adapter is built on this same list object, so requestProduct refills it in place instead
     * of replacing it. Each model's select flag marks the chosen product, and at most one is set
     * at a time by the item-click handler.
     */
    private List<ProductModel> vipModels = new ArrayList<>();
    private TextView mBuyTip;
    private Button buyBtn;
    private TextView priceView;

    private VipAdpater vipAdpater;
    private UserInfo mUserInfo = UserInfo.getInstance();
    private static String TAG = "VipActivity";
    /**
     * Static so the static isWeChatAppInstalled can reach it; it is null until initData runs.
     */
    private static IWXAPI api;
    private ImageView wechatIcon;
    private ImageView zhifubaoIcon;
    /**
     * 0 means Alipay and 1 means WeChat, as set by selectPay; onResume only polls order status
     * when it is 1.
     */
    private int payStyle = 0;
    /**
     * Merchant order number of the last created Alipay or WeChat order, read by requestOrderStatus
     * and by the onResume check; the trial path never sets it.
     */
    private String mMchOrderNo;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Bound to the main looper so marquee ticks can update mBuyTip directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * isRunMarquee gates the marquee loop, runNumber counts ticks to pick the next tip, and
     * vipMessages holds the tip strings once loaded.
     */
    private boolean isRunMarquee = true;
    private int runNumber = 0;
    private List vipMessages;

    @BindView(R.id.scroll_main)
    ScrollView scrollMain;

    @BindView(R.id.ll_vip_top)
    LinearLayout llVipTop;

    @BindView(R.id.contain_layout)
    ConstraintLayout containLayout;

    private RelativeLayout payView;

    /**
     * Receives the Alipay result that the worker thread in pay posts here, so the status check and
     * toasts run on the thread that built the activity.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i(TAG, "支付：" + payResult.toString());
                        // 向服务端确认订单状态
                        requestOrderStatus();

                    } else {
                        Log.i(TAG, "支付：" + payResult.toString());
                        ToastUtils.showLong(payResult.getMemo());
                        hiddenDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_vip;
    }

    @Override
    public void initViewIds() {
        titleView = findViewById(com.common.R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        mReclerView = findViewById(com.common.R.id.recyclerView);
        mBuyTip = findViewById(R.id.buy_tip);
        buyBtn = findViewById(R.id.buy_btn);
        priceView = findViewById(R.id.price_view);
        payView = findViewById(R.id.payView);
        initPayView();
        ButterKnife.bind(this);
    }

    /**
     * Wires the payment sheet: the confirm button, the two method rows, and the dimmed background
     * that dismisses the sheet. It ends by selecting Alipay as the default.
     */
    public void initPayView() {


        Button sureBtn = findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat check comes before requestBuyProduct, so no server order is created
                // when WeChat is missing, and the sheet stays open.
                if (payStyle == 1) {
                    if (!isWeChatAppInstalled(VipActivity.this)) {
                        ToastUtils.showLong("请安装微信");
                        return;
                    }
                }
                // The sheet is hidden right after the order request starts, whatever the result.
                requestBuyProduct(payStyle);
                payView.setVisibility(View.GONE);
            }
        });


        LinearLayout zhifubaoLayout = findViewById(R.id.zhifubao_layout);
        LinearLayout wechatLayout = findViewById(R.id.wechat_layout);

        zhifubaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPay(0);
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPay(1);
            }
        });
        wechatIcon = findViewById(R.id.selectView_wechat);
        zhifubaoIcon = findViewById(R.id.selectView_zhifubao);
        View bgView = findViewById(R.id.bg_view);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.setVisibility(View.GONE);
            }
        });
        selectPay(0);

    }

    /**
     * Only 0 shows the Alipay tick; any other value shows the WeChat tick, while payStyle keeps
     * the raw value.
     */
    public void selectPay(int style) {
        payStyle = style;
        if (style == 0) {
            wechatIcon.setVisibility(View.INVISIBLE);
            zhifubaoIcon.setVisibility(View.VISIBLE);
        } else {
            wechatIcon.setVisibility(View.VISIBLE);
            zhifubaoIcon.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initView() {
        titleView.setText("开通会员");

        vipAdpater = new VipAdpater(vipModels, this, vipAdpaterInterface);

        LinearLayoutManager manager = new LinearLayoutManager(this);  //创建线性排列的LayoutManager对象
        manager.setOrientation(RecyclerView.HORIZONTAL);  //设置为横向滑动
        //设置RecyclerView的LayoutManager属性

        mReclerView.setLayoutManager(manager);
        mReclerView.setAdapter(vipAdpater);


        MapDecoration decoration = new MapDecoration(DisplayUtil.dip2px(this, 10f), DisplayUtil.dip2px(this, 10f), 0, 0);

        mReclerView.addItemDecoration(decoration);


        ViewGroup.LayoutParams containLayoutParams = containLayout.getLayoutParams();
        // Toolbar height is 44dp plus the status bar; for example, at density 3 with a 72px status
        // bar this gives 132 + 72 = 204px.
        containLayoutParams.height =  ConvertUtils.dp2px(44f) + ImmersionBar.getStatusBarHeight(this);
        containLayout.setLayoutParams(containLayoutParams);

        ViewGroup.LayoutParams llVipTopParams = llVipTop.getLayoutParams();
        llVipTopParams.height =  ConvertUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this);
        llVipTop.setLayoutParams(llVipTopParams);

        scrollMain.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past 60dp of scroll the toolbar gets a solid color so the title stays readable;
                // nearer the top it is fully transparent.
                if (scrollY > ConvertUtils.dp2px(60f)) {
                    containLayout.setBackgroundColor(Color.parseColor("#02CDB5"));
                } else {
                    containLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        requestProduct();
        requestMarqueeList();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers with WeChat on each resume. Coming back from the WeChat app with an order
        // number set triggers a server status check; this is how WeChat payments are confirmed.
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (payStyle == 1) {
            if (!TextUtils.isEmpty(mMchOrderNo)) {
                requestOrderStatus();
            }
        }
    }

    /**
     * Confirming the dialog calls requestBuyProduct(6), the trial path, which needs no payment
     * SDK.
     */
    void showfreeVipDialog() {
        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(this, null);
        }

        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object object) {
                requestBuyProduct(6);
            }

            @Override
            public void cancelClickDialog(Object object) {


            }
        });

        Dialog dialog = switchDialogBuilder.create();

        switchDialogBuilder.setTitle("会员提示").setMessageTitle("是否确认开通试用会员");
        // The isFinishing guard keeps the dialog from being shown on an activity that is closing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductModel productModel = getSelectModel();
                if (productModel == null) {
                    return;
                }
                if (productModel.getDiscountPrice() == 0) {
                    Log.i(TAG, "这是开通会员了");
                    showfreeVipDialog();
                    return;
                }

                priceView.setText(productModel.getDiscountPrice() + "元");
                payView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Self-rescheduling loop: each run posts itself again 5000 ms later. It stops rescheduling
     * once the flag is off or the list is null or empty. With 3 tips, runNumber goes 1, 2, 3, 4,
     * which shows indices 1, 2, 0, 1.
     */
    private void startRunMarqueeList() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRunMarquee) {
                    return;
                }
                if (vipMessages == null) {
                    return;
                }
                if (vipMessages.size() <= 0) {
                    return;
                }
                runNumber++;
                int index = runNumber % vipMessages.size();
                String tip = (String) vipMessages.get(index);
                mBuyTip.setText(tip);
                startRunMarqueeList();
            }
        }, 5000);

    }

    @Override
    protected void onStop() {
        // Removing callbacks drops the pending tick, and the cleared flag makes any tick that
        // still runs return without posting another.
        super.onStop();
        isRunMarquee = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The tips stopped with the screen rotate again when it comes back.
        isRunMarquee = true;
        startRunMarqueeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared here as well, so no queued tick touches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        api.unregisterApp();
    }

    /**
     * Builds a WeChat PayReq from the order map the server returned. The sign is an upper-cased
     * MD5 of the fields joined in ascending name order, so every value in that string must equal
     * the one placed in the request. That is why the timestamp is computed once and reused.
     */
    private void payWechat(Map orderInfoMap) {


        Log.i(TAG, "payWechat: 开始支付");
        String prepayid = (String) orderInfoMap.get("prepay_id");
        String appid = (String) orderInfoMap.get("appid");
        String noncestr = (String) orderInfoMap.get("nonce_str");
        String partnerid = (String) orderInfoMap.get("mch_id");
        // A missing nonce becomes an empty string, and a missing appid falls back to the
        // configured app id, so the signed text and req fields still agree.
        if (noncestr == null) {
            noncestr = "";
        }
        if (appid == null) {
            appid = "YOUR_WECHAT_APP_ID";
        }

        String timestamp = "" + getSecondTimestamp(new Date());

        String stringA = "appid=" + appid + "&noncestr=" + noncestr +
                "&package=Sign=WXPay&partnerid=" + partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp +
                "&key=YOUR_WECHAT_PAY_API_KEY";
        String sign = Data.MD5(stringA);
        sign = sign.toUpperCase();

        Log.i(TAG, "payWechat: sign: " + sign);
        Log.i(TAG, "mMchOrderNo: mMchOrderNo: " + mMchOrderNo);


        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        Log.i(TAG, "payWechat: " + sign);
        api.sendReq(req);
        // The loading dialog closes as soon as the request is handed to WeChat; the outcome is
        // checked later in onResume.
        hiddenDialog();
    }

    /**
     * Turns epoch milliseconds into seconds by dropping the last three digits of the decimal
     * string: 12345 ms gives "12345", and cutting 3 characters leaves 12. Values of 999 ms or
     * less, and a null date, give 0. A seconds value above Integer.MAX_VALUE would make
     * Integer.valueOf throw NumberFormatException.
     */
    public static int getSecondTimestamp(Date date) {
        if (date == null) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0, length - 3));
        } else {
            return 0;
        }
    }

    /**
     * 支付宝支付逻辑
     *
     * @param orderInfo 订单参数串
     * @param style     支付方式 0 支付宝 1 微信
     */
    private void pay(final String orderInfo, final int style) {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo)) {
            return;
        }

        Log.i(TAG, orderInfo);
        toURLEncoded(orderInfo);

        if (style == 0) {//支付宝

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(VipActivity.this);
                    // payV2 blocks until the Alipay flow ends and returns the result map; the map
                    // is wrapped in an SDK_PAY_FLAG message for mPayHandler.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i(TAG, result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mPayHandler.sendMessage(msg);


                    hiddenDialog();
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * 编码
     */
    public static String toURLEncoded(String source) {
        if (source == null || source.equals("")) {
            Log.i(TAG, "toURLEncoded error:" + source);
            return "";
        }

        try {
            String str = new String(source.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.i(TAG, "toURLEncoded error:" + source, e);
        }

        return "";
    }

    /**
     * 解码
     */
    public static String toURLDecoded(String source) {
        if (source == null || source.equals("")) {
            Log.i(TAG, "toURLDecoded error:" + source);
            return "";
        }

        try {
            String str = new String(source.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.i(TAG, "toURLDecoded error:" + source, e);
        }

        return "";
    }


    /**
     * Expects a list of maps from the server and keeps each map's "tip" value, which may be null
     * when the key is absent. The tips replace vipMessages and start the loop, so the first change
     * appears after 5 seconds.
     */
    public void requestMarqueeList() {

        HashMap<String, Object> params = new HashMap<>();
        Observable observable = XRetrofit.getApi().vipMarqueeList(RequestBodyHelper.getRequestBody(params), UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object object) {

                        Log.i(TAG, "onSuccess: " + object);

                        List<Map> datas = (List<Map>) object;
                        List tempListData = new ArrayList();
                        for (Map map : datas) {
                            tempListData.add(map.get("tip"));
                        }

                        vipMessages = tempListData;
                        startRunMarqueeList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    /**
     * Shows the loading dialog and closes it on both success and error. Products are mapped to
     * ProductModel and copied into the shared list, so the adapter sees them after
     * notifyDataSetChanged.
     */
    public void requestProduct() {
        showIOSDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", "ANDROID");
        Observable observable = XRetrofit.getApi().vipPrices(RequestBodyHelper.getRequestBody(params), UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object object) {

                        Log.i(TAG, "onSuccess: " + object);

                        List<ProductModel> modelList = GsonUtil.gsonMapToList((List<Map>) object, ProductModel.class);
                        vipModels.clear();
                        vipModels.addAll(modelList);

                        // Selecting the first product by default lets the buy button work without
                        // a tap, provided at least one product arrived.
                        if (vipModels.size() > 0) {
                            vipModels.get(0).setSelect(true);
                        }

                        vipAdpater.notifyDataSetChanged();
                        hiddenDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                    }
                });
    }

    /**
     * Runs only with a token, after a successful trial. It copies mobile, userId and vipType into
     * the UserInfo singleton and persists it with save.
     */
    private void getUserInfoData() {

        String token = mUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Observable objectObservable = XRetrofit.getApi().getUserInfo(mUserInfo.getToken());
        objectObservable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object object) {
                        Log.i(TAG, Thread.currentThread().toString());
                        Map map = (Map) object;

                        String mobile = (String) map.get("mobile");
                        String mobileMask = (String) map.get("mobileMask");
                        String userType = (String) map.get("vipType");
                        // userId is read as a Double and truncated with intValue, so 42.0 becomes
                        // 42; a missing userId would make the unboxing throw.
                        int userId = ((Double) map.get("userId")).intValue();

                        mUserInfo.setMobile(mobile);
                        mUserInfo.setUserId(userId);

                        // The mask is stored only when the mask is present and the mobile is
                        // non-empty; otherwise the old mask is kept.
                        if (mobileMask != null) {
                            if (!TextUtils.isEmpty(mobile)) {
                                mUserInfo.setMobileMask(mobileMask);
                            }
                        }
                        mUserInfo.setVipType(userType);
                        Log.i(TAG, "vipType: " + userType);
                        mUserInfo.save();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * The parameter shadows the payStyle field: 0 is Alipay, 6 is the free trial, and any other
     * value is WeChat. The loop keeps the last selected product, and payWay is "WECHAT" for every
     * value but 0, the trial included.
     */
    private void requestBuyProduct(final int payStyle) {
        ProductModel productModel = null;
        for (ProductModel model : vipModels) {
            if (model.isSelect()) {
                productModel = model;
            }
        }
        if (productModel == null) {
            return;
        }
        showIOSDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("payWay", payStyle == 0 ? "ALIPAY" : "WECHAT");
        params.put("vipType", productModel.getVipType());
        Observable observable = XRetrofit.getApi().createOrderAL(RequestBodyHelper.getRequestBody(params), UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object object) {
                        Log.i(TAG, "onSuccess: " + object);
                        // The trial counts as granted when the returned order number is non-empty.
                        // User info is then refreshed from the server, and mMchOrderNo is left
                        // untouched.
                        if (payStyle == 6) {
                            Map map = (Map) object;
                            String mchOrderNo = (String) map.get("mchOrderNo");
                            if (mchOrderNo.length() > 0) {
                                ToastUtils.showLong("恭喜你使用vip会员一天资格");
                                getUserInfoData();
                            } else {
                                Log.i(TAG, "onSuccess: 出错");
                            }
                            hiddenDialog();
                            return;
                        }

                        // Alipay path: rawData is a JSON object whose string values are
                        // form-encoded and joined as key=value pairs with "&" in keySet order. For
                        // example, {"a":"x y","b":"1"} gives "a=x+y&b=1". The joined string is
                        // what pay hands to the SDK.
                        if (payStyle == 0) {

                            Map map = (Map) object;
                            String orderInfo = (String) map.get("orderInfo");
                            String mMchOrderNo = (String) map.get("mchOrderNo");
                            String rawData = (String) map.get("rawData");

                            Map rawDataMap = GsonUtil.gsonToMaps(rawData);
                            String splicingStr = "";
                            boolean first = true;
                            Set<String> keys = rawDataMap.keySet();
                            for (String key : keys) {
                                // Each rawData value is cast to String, so non-string JSON values
                                // would fail here.
                                String rawDataValue = (String) rawDataMap.get(key);
                                String encoded = toURLEncoded(rawDataValue);
                                if (first) {
                                    first = false;
                                    splicingStr = key + "=" + encoded;
                                } else {
                                    splicingStr = splicingStr + "&" + key + "=" + encoded;
                                }
                            }

                            if (TextUtils.isEmpty(mMchOrderNo)) {
                                ToastUtils.showLong("服务器异常请联系客服");
                                return;
                            }
                            // The local variable shadows the field, hence the explicit
                            // VipActivity.this; the field must be set before pay so the later
                            // status check can use it.
                            VipActivity.this.mMchOrderNo = mMchOrderNo;
                            pay(splicingStr, payStyle);

                        } else {

                            // WeChat path: the order number is stored first, then the orderInfo
                            // JSON string is parsed into the map that payWechat reads.
                            Map oMap = (Map) object;
                            String mchOrderNo = (String) oMap.get("mchOrderNo");


                            if (TextUtils.isEmpty(mchOrderNo)) {
                                ToastUtils.showLong("服务器异常请联系客服");
                                return;
                            }
                            VipActivity.this.mMchOrderNo = mchOrderNo;

                            String resule = (String) oMap.get("orderInfo");
                            Map orderInfoMap = GsonUtil.gsonToMaps(resule);
                            payWechat(orderInfoMap);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                    }
                });
    }

    /**
     * Asks the server for the status of mMchOrderNo; "1" means paid. On success it only changes
     * vipType on the in-memory UserInfo, without calling save. The loading dialog is closed in
     * every outcome.
     */
    public void requestOrderStatus() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("mchOrderNo", mMchOrderNo);
        Log.i(TAG, "正在请求订单状态");
        Observable observable = XRetrofit.getApi().queryOrder(RequestBodyHelper.getRequestBody(params), UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object object) {

                        Log.i(TAG, object.toString());
                        Map map = (Map) object;
                        String orderStatus = (String) map.get("orderStatus");
                        Log.i(TAG, orderStatus);
                        if (!TextUtils.isEmpty(orderStatus) && orderStatus.equals("1")) {
                            ToastUtils.showLong("支付成功，恭喜您成为尊贵vip会员");
                            UserInfo.getInstance().setVipType("1");
                        } else {
                            ToastUtils.showLong("订单异常，如若您已经支付扣费，请联系客服");
                        }
                        hiddenDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                    }
                });
    }

    /**
     * Returns the last model whose select flag is set, or null when none is, such as before
     * products load.
     */
    private ProductModel getSelectModel() {
        ProductModel productModel = null;
        for (ProductModel model : vipModels) {
            if (model.isSelect()) {
                productModel = model;
            }
        }
        return productModel;
    }

    /**
     * Keeps the selection exclusive: it clears every flag, then sets the clicked one. Tapping the
     * product that is already selected returns early and skips the redraw.
     */
    private VipAdpater.VipAdpaterInterface vipAdpaterInterface = new VipAdpater.VipAdpaterInterface() {
        @Override
        public void ItemClick(ProductModel productModel) {
            if (productModel.isSelect()) {
                return;
            }

            for (ProductModel model : vipModels) {
                model.setSelect(false);
            }

            productModel.setSelect(true);
            vipAdpater.notifyDataSetChanged();
        }
    };


    @Override
    public void onReq(BaseReq baseReq) {

        Log.i(TAG, "支付结果");

    }

    @Override
    public void onResp(BaseResp baseResp) {

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i(TAG, "支付成功");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("微信支付结果" + String.valueOf(baseResp.errCode));
                builder.show();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Log.i(TAG, "签名错误");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i(TAG, "支付取消");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_BAN:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Uses the SDK check first. If that says no, it scans the installed packages for the WeChat
     * package name, ignoring case. It needs api to be created already by initData.
     */
    public static boolean isWeChatAppInstalled(Context context) {
        if (api.isWXAppInstalled()) {
            return true;
        }
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> pakageinfos = pManager.getInstalledPackages(0);
        if (pakageinfos != null) {
            for (int i = 0; i < pakageinfos.size(); i++) {
                String pn = pakageinfos.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
