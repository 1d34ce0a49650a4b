/*
 * Shows the signed-in user's friends on an AMap map, with one marker per friend and a horizontal
 * card list below it, while tracking the device's own position and uploading each fix to the
 * server. onCreateView inflates the layout and forwards the map view's lifecycle, and initViewIds
 * then configures the map, binds the list adapter to the shared models list, fetches the friend
 * list and starts the location client. getData and reloadData copy the server list from the
 * FriendModels singleton into models, and renderMarker later draws markers in the same order,
 * which itemClick relies on to pick a marker by index. The UserInfo singleton holds the stored
 * position and profile and saves them, and the static location client lets the static
 * enableBackgroundLocation reach it from onStop.
 */
package com.zz.zero.module.page.mainpage.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.ToastUtils;
import com.common.dialog.SwitchDialog;
import com.common.util.AuthUtil;
import com.common.util.DeviceUtil;
import com.common.util.DisplayUtil;
import com.common.util.GsonUtil;
import com.common.util.SpUtil;
import com.common.weight.CommonRecyclerView;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.library.R;
import com.zz.zero.ZeroApplication;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseFragment;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.common.FileUtils;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.MessageManager;
import com.zz.zero.model.MessageWrap;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.dialog.PrivateDialog;
import com.zz.zero.module.dialog.RemarkNameDialog;
import com.zz.zero.module.mine.activity.AddFriendActivity;
import com.zz.zero.module.page.mainpage.MainPageActivity;
import com.zz.zero.module.page.mainpage.TrackActivity;
import com.zz.zero.module.page.mainpage.adpter.MapAdapter;
import com.zz.zero.module.page.mainpage.decoration.MapDecoration;
import com.zz.zero.wxapi.VipActivity;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the card list's callback target (item click, edit and detail buttons) and as the map's
 * info window adapter, so marker pop-ups are built by getInfoWindow and getInfoContents below.
 */
public class MapFragment extends BaseFragment implements MapAdapter.MapRecyclerViewListener, AMap.InfoWindowAdapter {
    private static final String TAG = "MapFragment";
    private LinearLayout mAddFriend;
    private Button mLocatBtn;
    private AMap mMap;
    private View mView;
    private MapAdapter careAdapter;
    /**
     * Created with the fragment and used only for delayed posts: marker rendering, message
     * fetches, the initial camera move and the retry in getData.
     */
    private Handler mHander = new Handler();
    /**
     * The same list object is handed to the adapter, so it is only ever cleared and refilled in
     * place, never reassigned; replacing it would leave the adapter showing a stale list.
     */
    private List<FriendModel> models = new ArrayList<>();
    /**
     * Holds the markers drawn by renderMarker in the order of models, so itemClick can look up a
     * friend's marker by that friend's index in models.
     */
    private List<Marker> markers = new ArrayList<>();

    private CommonRecyclerView mRecyclerView;
    /**
     * Zoom level used by every camera move in this class: the location button, initMap, the first
     * location fix and itemClick.
     */
    private static int ZOOM = 15;

    /**
     * Cached by newInstance, so every caller gets this one fragment object, and its view may be
     * created more than once.
     */
    private static MapFragment fragment = null;
    /**
     * Process-wide holder of the last friend list from the server; models is a copy of its
     * contents.
     */
    private FriendModels friendModels = FriendModels.getInstance();
    /**
     * Set on the first onResume of this instance so openLoginActivity(null) is called only once.
     */
    private boolean isFirst = false;
    /**
     * True between onResume and onPause; onEvent reloads only while it is set.
     */
    private boolean isShow = false;
    /**
     * Static so the notification channel is created at most once per process, whichever fragment
     * instance builds the notification.
     */
    private static boolean isCreateChannel = false;
    private MapView mapView;
    private UserInfo mUserInfo = UserInfo.getInstance();
    /**
     * Set after the profile request succeeds, after which getUserInfoData returns without sending
     * another request.
     */
    private boolean isInitUserInfo;
    /**
     * isPrepared is set once a view exists, and mHasLoadedOnce makes lazyLoad act only on its
     * first prepared call.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    /**
     * 重写的方法 start
     */

    @Override
    public void initView(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the cached fragment gets a new view, the old root is detached from its former
        // parent, because a view can have only one parent and the new layout is inflated
        // separately.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            // A map still set means onDestroy has not run for the old view: its map view is
            // released here, and initMap sets up the new one's map.
            if (mMap != null) {
                mMap = null;
                mapView.onDestroy();
            }
            mView = null;
        }

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        mView = inflater.inflate(getLayout(), container, false);
        mapView = mView.findViewById(R.id.map);
        // The map view must receive onCreate before initViewIds calls getMap on it, and it then
        // expects onResume, onPause, onSaveInstanceState and onDestroy forwarded from this
        // fragment's matching callbacks.
        mapView.onCreate(savedInstanceState);

        initViewIds(mView);
        isPrepared = true;
        // With isPrepared just set, the first call only marks the fragment as loaded; lazyLoad
        // starts no loading of its own.
        lazyLoad();
        registEventBus();
        // Runs on every view creation; the dialog appears only while the "private_user" preference
        // is false.
        showPrivateDialog();
        return mView;
    }

    private void registEventBus() {
        // The view can be created again before onDestroy has unregistered this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }


    /**
     * The order matters: initMap must set mMap before setUpLocationStyle uses it, and the adapter
     * must share models before getData fills it.
     */
    @Override
    public void initViewIds(View view) {
        mLocatBtn = view.findViewById(R.id.location);
        mAddFriend = view.findViewById(R.id.add_layout);
        mRecyclerView = view.findViewById(com.common.R.id.recyclerView);

        initMap();

        setUpLocationStyle();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Cards run side by side, so the snap helper below centres one card at a time after a
        // scroll.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        careAdapter = new MapAdapter(models, this);
        mRecyclerView.setAdapter(careAdapter);

        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.CENTER);
        // A fraction of 1 lets a single fling travel up to the full width of the list, and
        // snapping to padding lines cards up against the list's padding.
        snapHelper.setMaxFlingSizeFraction(1F);
        snapHelper.setSnapToPadding(true);
        snapHelper.attachToRecyclerView(mRecyclerView);

        // The decoration spacing is 4 dp converted to pixels for this device's screen density.
        MapDecoration decoration = new MapDecoration(DisplayUtil.dip2px(getContext(), 4));
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both the friend fetch and the location client start as soon as the view is built;
        // getData returns at once when the user is not logged in.
        getData();
        initLocation();
        mLocatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recenters on the stored position rather than a fresh fix, so it needs a login
                // and a non-zero stored latitude and longitude; a coordinate of 0 is taken as no
                // position saved yet, and the tap then does nothing.
                if (!isLogin()) {
                    openLoginActivity(null);
                    return;
                }
                if (mUserInfo.getLongitude() == 0 || mUserInfo.getLatitude() == 0) {
                    return;
                }
                AuthUtil.authLocation(getContext(), "");
                // Zoom is applied first and the centre second, so the camera ends at ZOOM over the
                // user's position.
                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
                mMap.moveCamera(cameraUpdate);
                myLocation = new LatLng(mUserInfo.getLatitude(), mUserInfo.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
            }
        });
        mAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a friend needs a login; otherwise the login screen is opened and
                // AddFriendActivity is not started.
                if (!isLogin()) {
                    openLoginActivity(null);
                    return;
                }
                Intent intent = new Intent(getContext(), AddFriendActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Loads the profile once per instance; see the guards in getUserInfoData.
        getUserInfoData();
    }

    public void lazyLoad() {
        // Returns until onCreateView has set isPrepared, and after the first successful call, so
        // the flag is set at most once.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        mHasLoadedOnce = true;
    }

    /**
     * Returns the one cached fragment; the null check is repeated inside a lock on AMap's
     * MapFragment class object, so two first calls create a single instance.
     */
    public static MapFragment newInstance() {
        if (fragment != null) {
            return fragment;
        }

        synchronized (com.amap.api.maps.MapFragment.class) {
            if (fragment == null) {
                fragment = new MapFragment();
            }
        }
        return fragment;
    }


    /**
     * 高德地图 start
     */

    private void initMap() {
        // Settings are applied only when a new map is fetched; mMap is null again after onDestroy
        // or when onCreateView drops an old view, so each new map view is configured once.
        if (mMap == null) {

            mMap = mapView.getMap();
            UiSettings mapSettings = mMap.getUiSettings();
            mapSettings.setLogoBottomMargin(-50);
            mapSettings.setZoomControlsEnabled(false);
            mapSettings.setMyLocationButtonEnabled(false);
            mapSettings.setCompassEnabled(false);
            mapSettings.setZoomGesturesEnabled(true);
            mapSettings.setScrollGesturesEnabled(true);
        }
        // The info window adapter and zoom are set on every call, whether or not the map was just
        // fetched.
        mMap.setInfoWindowAdapter(this);
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
        mMap.moveCamera(cameraUpdate);
        // With a stored non-zero position, the camera is centred on it 500 ms later, and
        // myLocation is updated to match.
        if (mUserInfo != null &&
                mUserInfo.getLatitude() != 0 &&
                mUserInfo.getLongitude() != 0) {
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myLocation = new LatLng(mUserInfo.getLatitude(), mUserInfo.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
                }
            }, 500);
        }
    }

    //定位图层
    private LatLng myLocation;

    /**
     * Needs mMap to be set; it is called from initViewIds after initMap and again from the
     * location listener on a first fix.
     */
    private void setUpLocationStyle() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        mMap.setMyLocationStyle(myLocationStyle);

        // Hides 3D buildings on the map.
        mMap.showBuildings(false);

        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mMap.setMyLocationEnabled(true);
    }

    // ----------------------------高德地图 end --------------------------------


    @Override
    public void onResume() {
        // Besides forwarding onResume to the map view, it reloads the friend list when logged in,
        // or clears the cards when logged out, and fetches messages one second later through the
        // host activity, which the cast requires to be a BaseActivity.
        super.onResume();
        isShow = true;
        Log.d("zh", "onResume进来了");
        mapView.onResume();
        if (!isFirst) {
            isFirst = true;
            openLoginActivity(null);
        }
        if (!isLogin()) {
            models.clear();
            careAdapter.notifyDataSetChanged();
        } else {
            getData();
        }
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.getSingleton().getData((BaseActivity) getActivity());
            }
        }, 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing isShow stops onEvent from reloading while the fragment is not in the
        // foreground.
        isShow = false;
        Log.d("zh", mapView + ":onPause");
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("zh", mapView + ":onSaveInstanceState");
        // The map view stores its own state in the same bundle that onCreateView later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap event) {
        // Only events with code 100 trigger a reload, and only while the fragment is shown; other
        // codes and hidden-time events are ignored.
        if (event.code == 100) {
            if (isShow) {
                reloadData();
            }
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("zh", mapView + ":onDestroy进来了");
        // mMap is cleared before the map view is destroyed so that a renderMarker posted with a
        // delay returns early instead of drawing on a released map.
        mMap = null;
        mapView.onDestroy();
        // The location client reports to this fragment's map, so it goes with it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Pairs with registEventBus; onEvent receives nothing after this.
        EventBus.getDefault().unregister(this);
    }

    //声明AMapLocationClient类对象
    private static AMapLocationClient mLocationClient;
    //声明AMapLocationClientOption对象
    private static AMapLocationClientOption mLocationOption;

    /**
     * The client is built on the application context and kept in a static field; a client left
     * from an earlier view is destroyed before a later call replaces it.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(ZeroApplication.getContext());
        //初始化AMapLocationClientOption对象
        mLocationOption = getDefaultOption();
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Each fix is first written to the log as a readable report, and then, if it succeeded, used
     * to move the map on the first fix, saved to UserInfo and uploaded.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (location.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("地    址    : " + location.getDescription() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }
                sb.append("***定位质量报告***").append("\n");
                // The quality report is appended for both outcomes, so failed fixes still log the
                // Wi-Fi state and GPS satellite count.
                sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启"
                        : "关闭").append("\n");
                sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites())
                        .append("\n");
                sb.append("****************").append("\n");
                //定位信息
                Log.i(TAG, sb.toString());
                // A failed fix carries no position, so nothing is moved, saved or uploaded.
                if (location.getErrorCode() != 0) {
                    return;
                }
                // Runs only while the stored latitude is still 0, which is the case before any fix
                // has been saved: the location layer is set up again and the camera jumps to the
                // fix. Once the save below stores a non-zero latitude, later fixes update storage
                // without moving the camera.
                if (mUserInfo.getLatitude() == 0 && mUserInfo.getLatitude() == 0) {
                    setUpLocationStyle();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
                    mMap.moveCamera(cameraUpdate);
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
                }
                // Every successful fix overwrites and saves the stored position and then uploads it
                // to the server.
                mUserInfo.setLongitude(location.getLongitude());
                mUserInfo.setLatitude(location.getLatitude());
                mUserInfo.setFormattedAddress(location.getAddress());
                mUserInfo.setLocation(true);
                mUserInfo.save();
                syncRequestLocation();
            } else {
                Log.i(TAG, "onLocationChanged: 定位失败");
            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds the continuous mode used by initLocation: a new fix every 10 000 ms with GPS
        // preferred, reverse-geocoded addresses and a 30 000 ms network timeout.
        // setLocationProtocol is a static setting, so HTTPS applies to every location client in
        // the process, not just this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(10000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }


    /**
     * Requests page 1 with a limit of 1000, so one call returns up to 1000 friends. On success the
     * list is stored in FriendModels, copied into models, and the markers are redrawn 1000 ms
     * later.
     */
    private void getData() {
        if (!isLogin()) {
            return;
        }

        Map map = new HashMap();
        map.put("limit", "1000");
        map.put("page", "1");
        Observable observable = XRetrofit.getApi().getFriendLocationList(RequestBodyHelper.getRequestBody(map),
                mUserInfo.getToken());
        RxJavaHelper rxJavaHelper = new RxJavaHelper();
        observable.compose(rxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object response) {

                Log.i(TAG, Thread.currentThread().toString());
                if (response == null) {
                    return;
                }
                // The response is read as a map whose "list" entry holds the friend entries handed
                // to FriendModels.
                Map res = (Map) response;
                friendModels.setFriendModelForMaps((List) res.get("list"));
                friendModels.isInit = true;
                models.clear();
                models.addAll(friendModels.getFriendModel());
                careAdapter.notifyDataSetChanged();
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        renderMarker(null);
                    }
                }, 1000);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                //再次请求数据
                if (models.size() == 0) {
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    }, 20 * 1000);
                }
            }

        });
    }

    /**
     * 用户个人信息
     */
    private void getUserInfoData() {
        // Skips the request without a token and after one success, since isInitUserInfo stays true
        // for this instance.
        if (TextUtils.isEmpty(mUserInfo.getToken())) {
            return;
        }
        if (isInitUserInfo) {
            return;
        }
        Observable observable = XRetrofit.getApi().getUserInfo(mUserInfo.getToken());
        RxJavaHelper rxJavaHelper = new RxJavaHelper();
        observable.compose(rxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object response) {

                Log.i(TAG, Thread.currentThread().toString());
                Map res = (Map) response;
                String mobile = (String) res.get("mobile");
                String mobileMask = (String) res.get("mobileMask");
                String vipType = (String) res.get("vipType");
                // The cast requires userId to arrive as a Double, as numbers in untyped maps from
                // a JSON parser often do; for example 42.0 becomes 42.
                int userId = ((Double) res.get("userId")).intValue();
                mUserInfo.setMobile(mobile);
                mUserInfo.setUserId(userId);
                // The mask is stored only when both the mask and the mobile number are present, so
                // a missing mask keeps the previously saved one.
                if (mobileMask != null && !TextUtils.isEmpty(mobile)) {
                    mUserInfo.setMobileMask(mobileMask);
                }
                isInitUserInfo = true;
                mUserInfo.setVipType(vipType);
                Log.i(TAG, "vipType: " + vipType);
                mUserInfo.save();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * getData and getUserInfoData only start requests, so the comparison below uses whatever
     * FriendModels held before this reload and runs right away. It chooses one of three refreshes:
     * a plain copy when either list is empty, a copy without redrawing markers when the size and
     * last friend id match, and otherwise a delayed refresh.
     */
    public void reloadData() {
        getData();
        getUserInfoData();
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.getSingleton().getData((BaseActivity) getActivity());
            }
        }, 1000);
        // Branch for an empty list on either side: the cards are refilled only if FriendModels has
        // entries, and the adapter is notified in both cases.
        if (models == null || friendModels == null || friendModels.getFriendModel() == null ||
                models.size() <= 0 || friendModels.getFriendModel().size() <= 0) {
            Log.i(TAG, "reloadData: 没有改变");
            if (friendModels.getFriendModel() != null && friendModels.getFriendModel().size() > 0) {
                models.clear();
                models.addAll(friendModels.getFriendModel());
            }
            careAdapter.notifyDataSetChanged();
        } else if (models.size() == friendModels.getFriendModel().size() &&
                (models.get(models.size() - 1).getFriendId() ==
                        friendModels.getFriendModel().get(friendModels.getFriendModel().size() - 1).getFriendId())) {
            Log.i(TAG, "reloadData: 没有改变");
            models.clear();
            models.addAll(friendModels.getFriendModel());
            careAdapter.notifyDataSetChanged();
        } else {
            // Any other difference, for example 3 shown and 4 stored, refills models now,
            // refreshes the cards after 1000 ms and redraws markers 1000 ms after that, about two
            // seconds in all.
            models.clear();
            models.addAll(friendModels.getFriendModel());
            if (careAdapter != null) {
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        careAdapter.notifyDataSetChanged();
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                renderMarker(null);
                            }
                        }, 1000);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Shared by the VIP-only actions: confirming opens VipActivity, and cancelling only closes the
     * dialog.
     */
    private SwitchDialog.SwitchDialogInterface vipDialog = new SwitchDialog.SwitchDialogInterface() {
        @Override
        public void sureClickDialog(Object tag) {
            jumpActivity(VipActivity.class);
        }

        @Override
        public void cancelClickDialog(Object tag) {

        }
    };

    private RemarkNameDialog.Builder remarkNameDialogBuilder;

    /**
     * Sends the friend's user id and the new remark, keeping a progress dialog up until the
     * request ends in either outcome. On success the remark is changed in the local model, so the
     * card shows it without reloading the list.
     */
    private void remarkName(FriendModel model, String name) {
        Map map = new HashMap();
        map.put("friendUserId", model.getEntity().getUserId());
        map.put("remark", name);
        showIOSDialog();
        Observable observable = XRetrofit.getApi().saveFriendsRemark(RequestBodyHelper.getRequestBody(map),
                mUserInfo.getToken());
        RxJavaHelper rxJavaHelper = new RxJavaHelper();
        observable.compose(rxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object response) {
                hiddenDialog();
                ToastUtils.showLong("修改成功");
                model.setRemark(name);
                careAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hiddenDialog();
            }
        });
    }

    @Override
    public void editBtnDidClick(FriendModel model) {
        // Renaming is VIP-only; for other users the VIP dialog is shown instead of the rename
        // dialog.
        if (!mUserInfo.isVip()) {
            showVipDialog(vipDialog);
            return;
        }
        // A new builder for each click, so the dialog renames the friend whose edit button was
        // tapped.
            remarkNameDialogBuilder = new RemarkNameDialog.Builder(getContext(), model);
            remarkNameDialogBuilder.setClickDialogInterface(new RemarkNameDialog.DialogInterface() {
                @Override
                public void sureClickDialog(FriendModel model, String name) {
                    // An empty name is ignored, so no request is sent and the dialog's confirm
                    // does nothing.
                    if (!TextUtils.isEmpty(name)) {
                        remarkName(model, name);
                    }
                }
            });
        remarkNameDialogBuilder.create().show();
    }


    private PrivateDialog.Builder privateBuilder;

    /**
     * On confirm, the follow-up work is posted with a delay of 0, so it runs after the current
     * click handling finishes. It starts the application's libraries, asks the host activity for
     * permissions (the cast requires a MainPageActivity) and opens the login screen.
     */
    void showPrivateDialog() {
        if (!SpUtil.getBoolean("private_user")) {
            privateBuilder = new PrivateDialog.Builder(getContext());
            BaseActivity activity = (BaseActivity) getActivity();
            privateBuilder.create(activity, new PrivateDialog.DialogInterface() {
                @Override
                public void sureClickDialog() {
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCurApplication().initLib();
                            ((MainPageActivity) getContext()).checkUserPermissions();
                            openLoginActivity(getActivity());
                        }
                    }, 0);
                }
            }).show();
        }
    }

    /**
     * 获取当前激活Application的方法
     */
    public static ZeroApplication getCurApplication() {
        Class<?> activityThreadClass = null;
        ZeroApplication curApplication = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            curApplication = (ZeroApplication) method.invoke(null);
            Log.d("fw_create", "curApp class1:" + curApplication);
        } catch (Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }
        if (curApplication != null) return curApplication;

        try {
            Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
            Method method = appGlobalsClass.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            curApplication = (ZeroApplication) method.invoke(null);
            Log.d("fw_create", "curApp class2:" + curApplication);
        } catch (Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }
        return curApplication;
    }

    @Override
    public void itemClick(FriendModel model) {

        // Zooms to ZOOM and then centres on the tapped friend's stored position.
        LatLng latLng = new LatLng(model.getEntity().getLatitude(), model.getEntity().getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
        CameraUpdate centerUpdate = CameraUpdateFactory.changeLatLng(latLng);
        mMap.moveCamera(cameraUpdate);
        mMap.moveCamera(centerUpdate);

        // renderMarker adds markers in the order of models, so the model's index picks its marker;
        // the size check keeps the lookup in range when fewer markers exist than models, for
        // example before the first delayed render.
        int i = models.indexOf(model);
        if (i >= 0 && markers.size() > i) {
            markers.get(i).showInfoWindow();
        }
    }

    @Override
    public void showDetailDidClick(FriendModel model) {
        // Non-VIP users may only open their own track, that is an entry whose friend id equals
        // their own user id; any other entry shows the VIP dialog.
        if (!mUserInfo.isVip() && mUserInfo.getUserId() != model.getFriendId()) {
            showVipDialog(vipDialog);
            return;
        }
        Log.i(TAG, "showDetailDidClick: 点击了");
        Intent intent = new Intent(getContext(), TrackActivity.class);
        // The model travels to TrackActivity as a JSON string under "modelStr".
        intent.putExtra("modelStr", GsonUtil.toJsonString(model));
        startActivity(intent);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same layout, so the pop-up looks the same whichever one
        // the map uses; each call inflates a new view.
        View infoWindow = getLayoutInflater().inflate(R.layout.item_infowindow, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.item_infowindow, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Fills the pop-up label with the marker title, which renderMarker sets to the friend's
     * remark.
     */
    public void render(Marker marker, View view) {
        TextView infoWindowLabel = view.findViewById(R.id.info_window_label);
        infoWindowLabel.setText(marker.getTitle());
    }

    private void renderMarker(FriendModel model) {
        // Returns after onDestroy has cleared mMap, which can happen when a delayed post fires
        // late.
        if (mMap == null) {
            return;
        }
        // Every old marker is removed before redrawing, so each render leaves exactly one marker
        // per friend that has an entity; friends without one get no marker.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (FriendModel friendModel : models) {
            if (friendModel.getEntity() != null) {
                LatLng latLng = new LatLng(friendModel.getEntity().getLatitude(), friendModel.getEntity().getLongitude());
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(friendModel.getRemark()).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.head_portrait));
                Marker marker = mMap.addMarker(markerOptions);
                markers.add(marker);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_map;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Background location is switched on whenever the fragment stops; enableBackgroundLocation
        // decides whether it takes effect.
        enableBackgroundLocation();
    }

    /**
     * Fetched lazily the first time a notification is built on API 26 or later.
     */
    private static NotificationManager notificationManager;
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    /**
     * 构建后台定位通知
     */
    private static Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        Context context = ZeroApplication.getContext();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) ZeroApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(183733);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle(getAppName(context))
                .setContentText("千里寻定位正在后台运行")
                .setWhen(System.currentTimeMillis());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            return builder.getNotification();
        }
        return notification;
    }

    /**
     * Resolves the application's label resource; any failure, such as a label resource of 0 that
     * cannot be found, is caught and "" is returned.
     */
    public static String getAppName(Context mContext) {
        String name = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            name = mContext.getResources().getString(labelRes);
            return name;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Uploads the stored position rather than the raw fix, with a body shaped like {power,
     * location: {latitude, longitude}, address}, and skips the request when logged out. On success
     * one entry is appended to Log/locationLog.txt in the app's external files directory, but only
     * when storage is mounted and the fragment is still attached.
     */
    private void syncRequestLocation() {
        if (!isLogin()){
            return;
        }
        final double battery = DeviceUtil.getBattery(ZeroApplication.getContext());
        Map map = new HashMap();
        map.put("power", battery);
        final Map locationMap = new HashMap();
        locationMap.put("latitude", mUserInfo.getLatitude());
        locationMap.put("longitude", mUserInfo.getLongitude());
        map.put("location", locationMap);
        map.put("address", mUserInfo.getFormattedAddress());
        Observable observable = XRetrofit.getApi().synUserLocation(RequestBodyHelper.getRequestBody(map),
                mUserInfo.getToken());
        RxJavaHelper rxJavaHelper = new RxJavaHelper();
        observable.compose(rxJavaHelper.observeOnMainThread()).subscribe(new BaseObserver(getActivity()) {
            @Override
            public void onSuccess(Object response) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && getActivity() != null) {
                    FileUtils.writeTxtToFile("longitude：" + locationMap.get("longitude") + "\nlatitude：" + locationMap.get("latitude") + "\n电量：" + battery
                            + "\n时间：" + StringData() + "\n地址：" + map.get("address"), getActivity().getExternalFilesDir("Log").getAbsolutePath(), "locationLog.txt");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Formats the current time with the year, month and day followed by a 24-hour
     * hour:minute:second, for the location log entries.
     */
    public static String StringData() {
        Long mAtciontime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return formatter.format(new Date(mAtciontime));
    }


    public static void enableBackgroundLocation() {
        // Takes effect only when ZeroApplication.isEnBackground() returns true.
        if (ZeroApplication.isEnBackground()) {
            if (null != mLocationClient) {
                // 2001 is the notification id handed to the location SDK; nothing happens before
                // initLocation has created the client or after onDestroy has released it.
                mLocationClient.enableBackgroundLocation(2001, buildNotification());
            }
        }
    }
}
