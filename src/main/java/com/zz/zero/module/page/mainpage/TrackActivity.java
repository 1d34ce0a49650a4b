/*
 * Shows one friend's location history for a date range on an AMap map. The range is kept as
 * yyyy-MM-dd text in startView and endView. The quick buttons fill it from today backwards, and
 * the time picker edits either end. requestHistoryAddress reads that text and selectModel's friend
 * id, posts the query, and refills mAddressModels and the list. drawLine then asks RouteSearch for
 * a driving route between the first and last points. onDriveRouteSearched clears the map, draws
 * the route overlay, and calls renderMarker to add start and end markers and centre the camera.
 * selectModel comes from the "modelStr" JSON extra or from the friend list, and the first query
 * runs one second after initData.
 */
package com.zz.zero.module.page.mainpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.common.R;
import com.common.util.GsonUtil;
import com.common.util.TimeUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.zz.zero.CheckPermissionsActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.AddressHistoryModel;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.overlay.DrivingRouteOverlay;
import com.zz.zero.module.page.mainpage.adpter.DetailUserAdapter;
import com.zz.zero.module.page.mainpage.adpter.HistortAdpater;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行迹界面
 */
public class TrackActivity extends CheckPermissionsActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        RouteSearch.OnRouteSearchListener {

    private static String TAG = TrackActivity.class.getSimpleName();
    /**
     * Zoom level shared by initMap and movePOI.
     */
    private static int ZOOM = 15;
    private TextView titleView;
    private ImageView backImage;
    private ImageView arrowView;
    private ListView userListView;
    private ViewGroup userListContainer;
    private Button oneDayBtn;
    private Button threeDayBtn;
    private Button stevenDayBtn;
    private Button fifteenDayBtn;
    private Button requestBtn;
    /**
     * Friend list taken from the FriendModels singleton; it is passed to the user-list adapter and
     * indexed by list position in onItemClick.
     */
    private List<FriendModel> mModels = FriendModels.getInstance().getFriendModel();
    private FriendModel selectModel;
    private MapView mapView;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private DriveRouteResult mDriveRouteResult;
    private RouteSearch mRouteSearch;
    private AMap mMap;
    private TextView timeTitle;
    private ListView historyList;
    private TextView startView;
    private TextView endView;
    private HistortAdpater histortAdpater;
    /**
     * The one list shared by the history adapter, drawLine and renderMarker; it is cleared and
     * refilled in place, so the adapter keeps the same reference.
     */
    private List<AddressHistoryModel> mAddressModels = new ArrayList<>();
    /**
     * Main-looper handler for the delayed first query; onDestroy clears its pending work.
     */
    private Handler mhander = new Handler(Looper.getMainLooper());


    @Override
    public void initViewIds() {
        titleView = findViewById(R.id.tv_title);
        backImage = findViewById(com.library.R.id.iv_back);
        arrowView = findViewById(com.library.R.id.arrow_icon);
        userListView = findViewById(com.library.R.id.list_view);
        userListContainer = findViewById(com.library.R.id.user_list_container);
        oneDayBtn = findViewById(com.library.R.id.one_day_btn);
        threeDayBtn = findViewById(com.library.R.id.three_day_btn);
        stevenDayBtn = findViewById(com.library.R.id.steven_day_btn);
        fifteenDayBtn = findViewById(com.library.R.id.fifth_day_btn);
        requestBtn = findViewById(com.library.R.id.show_detail);
        mapView = findViewById(com.library.R.id.map);
        timeTitle = findViewById(com.library.R.id.time_title);
        historyList = findViewById(com.library.R.id.history_list);
        startView = findViewById(com.library.R.id.start_text);
        endView = findViewById(com.library.R.id.end_text);
        // The history list stays hidden until a query returns at least one point.
        hiddenHistoryList();
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(com.library.R.color.color_02CDB5)
                .fitsSystemWindows(true)      //正常模式，不需要沉浸式
                .init();
        DetailUserAdapter adapter = new DetailUserAdapter(this, mModels);
        userListView.setAdapter(adapter);

        histortAdpater = new HistortAdpater(this,mAddressModels);
        // The header is added before setAdapter, which ListView required on older platform
        // versions; 0x00FFFFFF has alpha 0, so the header and list background are fully
        // transparent.
        View view = LayoutInflater.from(this).inflate(com.library.R.layout.view_ten_emty,null);
        view.setBackgroundColor(0x00FFFFFF);
        historyList.addHeaderView(view);
        historyList.setBackgroundColor(0x00FFFFFF);
        historyList.setAdapter(histortAdpater);

        //初始化地图
        initMap();
        //定位样式
        setUpLocationStyle();
        //路线搜索类实例化，用于设置起始点
        mRouteSearch = new RouteSearch(this);
        // Route results are delivered to this activity's onDriveRouteSearched.
        mRouteSearch.setRouteSearchListener(this);
    }


    private void initMap(){
        // The UI settings are applied only when the map is first obtained; the info-window
        // adapter, location layer and zoom below are set on every call.
        if (mMap == null) {
            mMap = mapView.getMap();
            UiSettings uiSettings = mMap.getUiSettings();
            //隐藏高德地图logo
            uiSettings.setLogoBottomMargin(-50);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setScrollGesturesEnabled(true);
        }

        // Info windows are built by getInfoWindow and getInfoContents, which both show the marker
        // title.
        mMap.setInfoWindowAdapter(this);
        //定位图层
        mMap.setMyLocationEnabled(true);
        //设置地图缩放的等级
        CameraUpdate update = CameraUpdateFactory.zoomTo(ZOOM);
        mMap.moveCamera(update);
    }

    /**
     * 设置我的位置图层
     */
    private void setUpLocationStyle(){
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // 将自定义的 myLocationStyle 对象添加到地图上
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.showBuildings(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Forwards the create step to MapView; onResume, onPause and onDestroy below forward the
        // other lifecycle steps.
        mapView.onCreate(savedInstanceState);
        // modelStr holds a FriendModel as JSON; when it is missing or empty, selectModel stays
        // null and the title is not set.
        String modelStr = getIntent().getStringExtra("modelStr");
        if (!TextUtils.isEmpty(modelStr)){
            selectModel = GsonUtil.gsonToBean(modelStr,FriendModel.class);
            reloadData();
        }

        if (selectModel!=null){
            titleView.setText(selectModel.getRemark());
        }

        // After 1000 ms, resets the range to the quick-button value 0 and queries;
        // requestHistoryAddress reads selectModel.getFriendId(), so it needs selectModel set by
        // then.
        mhander.postDelayed(new Runnable() {
            @Override
            public void run() {
                quickTimeBar(0);
                requestHistoryAddress();
            }
        },1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A first query still waiting must not run on the closed page.
        mhander.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }


    public void reloadData(){
        if (selectModel!=null){
            titleView.setText(selectModel.getRemark());
        }
    }

    @Override
    public void initListener() {
        titleView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        oneDayBtn.setOnClickListener(this);
        threeDayBtn.setOnClickListener(this);
        stevenDayBtn.setOnClickListener(this);
        fifteenDayBtn.setOnClickListener(this);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        requestBtn.setOnClickListener(this);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-VIP user may only pick the entry whose friendId equals their own user id;
                // any other pick finishes this page and shows the VIP dialog.
                if (!UserInfo.getInstance().isVip()) {
                    if (UserInfo.getInstance().getUserId().intValue() != mModels.get(position).getFriendId()){
                        final TrackActivity context = TrackActivity.this;
                        context.finish();
                        context.showVipDialog(null);
                        return;
                    }
                }

                // Switching friends hides the list, replaces selectModel and the title, empties
                // the old points, and queries again with the quick-button value 0.
                userListContainer.setVisibility(View.GONE);
                titleView.setText(mModels.get(position).getRemark());
                selectModel = mModels.get(position);
                hiddenHistoryList();

                mAddressModels.clear();
                quickTimeBar(0);
                requestHistoryAddress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so each branch matches exactly one of the views
        // registered in initListener.
        if (v == backImage) {
            finish();
        } else if (v == arrowView || titleView == v) {
            if (userListContainer.getVisibility() != View.GONE) {
                userListContainer.setVisibility(View.GONE);
            } else {
                userListContainer.setVisibility(View.VISIBLE);
            }
        } else if (v == oneDayBtn) {
            // The quick buttons pass 0, 2, 6 and 14 to quickTimeBar; the end date always comes
            // from 0, and the query counts both ends as whole days.
            quickTimeBar(0);
            requestHistoryAddress();
        } else if (v == threeDayBtn) {
            quickTimeBar(2);
            requestHistoryAddress();
        } else if (v == stevenDayBtn) {
            quickTimeBar(6);
            requestHistoryAddress();
        } else if (v == fifteenDayBtn) {
            quickTimeBar(14);
            requestHistoryAddress();
        }else if (v==startView){
            showTimePicker(true);
        }else if (v==endView){
            showTimePicker(false);
        }else if (v==requestBtn){
            // Queries whatever range the pickers or the last quick button left in the two text
            // views.
            requestHistoryAddress();
        }
    }

    private void requestHistoryAddress() {
        // The dialog is hidden in onSuccess or onError, and also in onDriveRouteSearched when a
        // route search follows.
        showIOSDialog();
        Map<String, Object> param = new HashMap<>();
        // Dates are widened to whole days: 2021-05-01 to 2021-05-03 is sent as 2021-05-01 00:00:00
        // through 2021-05-03 23:59:59, which is three full days.
        param.put("endTime", endView.getText().toString() + " 23:59:59");
        param.put("friendUserId", selectModel.getFriendId());
        // Only page 1, with at most 1000 points, is requested.
        param.put("limit", "1000");
        param.put("page", "1");
        param.put("startTim", startView.getText().toString() + " 00:00:00");
        Observable observable = XRetrofit.getApi().locationHistory(RequestBodyHelper.getRequestBody(param), UserInfo.getInstance().getToken());
        RxJavaHelper rxjavaHelper = new RxJavaHelper();
        observable.compose(rxjavaHelper.observeOnMainThread()).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object model) {
                // If the response is not a Map, the list and map are left as they were and only
                // the dialog is hidden.
                if (model instanceof Map) {
                    Map<String, Object> responseMap = (Map<String, Object>) model;
                    // The "list" entry becomes the point list; drawLine and renderMarker treat its
                    // first element as the start and its last as the end, so the response order
                    // decides which is which.
                    List<AddressHistoryModel> dataArray = GsonUtil.gsonMapToList((List) responseMap.get("list"), AddressHistoryModel.class);
                    mAddressModels.clear();
                    mAddressModels.addAll(dataArray);
                    // With an empty result, drawLine returns at once, so no route search or marker
                    // update follows.
                    if (dataArray.size() == 0) {
                        ToastUtils.showLong("暂无数据");
                        hiddenHistoryList();
                    } else {
                        timeTitle.setText(startView.getText().toString() + " -- " + endView.getText().toString());
                        showHistoryList();
                    }
                    histortAdpater.notifyDataSetChanged();
                    drawLine();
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
     * 选择开始或结束时间
     * @param isStartDay true 选择开始时间，false 选择结束时间
     */
    private void showTimePicker(Boolean isStartDay) {
        //可选日期的起始范围
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        Calendar selectCalendar = Calendar.getInstance();

        if (isStartDay) {
            // Calendar months are zero-based and resolveDay returns 1-based months, hence the
            // "- 1": "2021-05-01" gives set(2021, 4, 1).
            minCalendar.set(2020, Calendar.MAY, 30);
            int[] endArrays = resolveDay(endView.getText().toString());
            maxCalendar.set(endArrays[0], endArrays[1] - 1, endArrays[2]);
            int[] startArrays = resolveDay(startView.getText().toString());
            selectCalendar.set(startArrays[0], startArrays[1] - 1, startArrays[2]);
        } else {
            // End picker: the earliest allowed date is the current start date and the latest is
            // today.
            int[] startArrays = resolveDay(startView.getText().toString());
            minCalendar.set(startArrays[0], startArrays[1] - 1, startArrays[2]);
            String today = TimeUtil.getTimeBeforeSecond(0);
            int[] endDays = resolveDay(today);
            maxCalendar.set(endDays[0], endDays[1] - 1, endDays[2]);
            int[] endSelectDays = resolveDay(endView.getText().toString());
            selectCalendar.set(endSelectDays[0], endSelectDays[1] - 1, endSelectDays[2]);
            selectCalendar = maxCalendar;
        }

        // A gap of zero or less means the upper bound is not after the lower one, so the upper
        // bound is set to the lower one to give the picker a range that is not inverted.
        long timeGap = maxCalendar.getTimeInMillis() - minCalendar.getTimeInMillis();

        if (timeGap <= 0) {
            maxCalendar = minCalendar;
        }
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is written back as yyyy-MM-dd, the format resolveDay parses; no
                // query runs until a quick button or requestBtn is pressed.
                if (isStartDay) {
                    startView.setText(TimeUtil.getDateStr(date, "yyyy-MM-dd"));
                } else {
                    endView.setText(TimeUtil.getDateStr(date, "yyyy-MM-dd"));
                }
            }
        }).setRangDate(minCalendar, maxCalendar)
                .setDate(selectCalendar)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setSubmitColor(0xff02cdb5)
                .setCancelColor(getResources().getColor(com.library.R.color.color_A3A3A3))
                .build();
        pvTime.show();
    }


    private void hiddenHistoryList() {
        timeTitle.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
    }

    private void showHistoryList() {
        timeTitle.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.VISIBLE);
    }





    private void quickTimeBar(int day) {
        String endTime = TimeUtil.getTimeBeforeSecond(0);
        String startTime = TimeUtil.getTimeBeforeSecond(day);
        startView.setText(startTime);
        endView.setText(endTime);
    }


    /**
     * Splits "yyyy-MM-dd" into {year, 1-based month, day}, so "2021-05-03" gives {2021, 5, 3}.
     * Text that does not split into exactly three parts falls back to {2021, 5, 1}, and a
     * non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    private int[] resolveDay(String day) {
        String[] arrays = day.split("-");
        if (arrays.length == 3) {
            return new int[]{Integer.valueOf(arrays[0]), Integer.valueOf(arrays[1]), Integer.valueOf(arrays[2])};
        } else {
            return new int[]{2021, 5, 1};
        }
    }



    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(com.library.R.layout.item_infowindow_ad, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Uses the same layout and rendering as getInfoWindow.
        View infoContent = getLayoutInflater().inflate(com.library.R.layout.item_infowindow_ad, null);
        render(marker, infoContent);
        return infoContent;
    }


    public void render(Marker marker, View view) {
        // The markers added in renderMarker have empty titles and their info windows disabled.
        TextView textView = view.findViewById(com.library.R.id.info_window_label);
        textView.setText(marker.getTitle());
    }




    private void renderMarker(){
        if (mAddressModels.size()==0){
            return;
        }

        AddressHistoryModel startModel = null;
        if (mAddressModels.size()>0){
            startModel = mAddressModels.get(0);
        }

        AddressHistoryModel endModel = null;
        // An end marker needs at least two points; with one point, only the start marker is
        // placed.
        if (mAddressModels.size()>1){
            endModel = mAddressModels.get(mAddressModels.size()-1);
        }

        //添加起始点标记
        LatLng centerPos1 = new LatLng(startModel.getLatitude(),startModel.getLongitude());
        MarkerOptions options1 = new MarkerOptions().position(centerPos1).title("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start));
        mStartMarker = mMap.addMarker(options1);
        mStartMarker.setInfoWindowEnable(false);

        //添加结束点标记
        if (endModel!=null){
            LatLng centerPos2 = new LatLng(endModel.getLatitude(),endModel.getLongitude());
            MarkerOptions options2 = new MarkerOptions().position(centerPos2).title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end));
            mEndMarker = mMap.addMarker(options2);
            mEndMarker.setInfoWindowEnable(false);
        }

        // The camera is centred on the start point at ZOOM.
        movePOI(startModel);
    }


    /**
     * 移动到地址标记处
     */
    private void movePOI(AddressHistoryModel model) {
        //设置地图缩放的等级
        CameraUpdate update = CameraUpdateFactory.zoomTo(ZOOM);
        // Zoom and centring are two separate camera moves: first the zoom level, then the
        // position.
        mMap.moveCamera(update);
        LatLng latLng = new LatLng(model.getLatitude(),model.getLongitude());
        mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }




    /**
     * 画行迹线路
     */
    private void drawLine(){
        // A route needs at least two points; with fewer, no search is made.
        if (mAddressModels.size()<=1){
            return;
        }

        AddressHistoryModel startModel = mAddressModels.get(0);
        LatLonPoint mStartPoint = new LatLonPoint(startModel.getLatitude(),startModel.getLongitude());
        AddressHistoryModel endModel = mAddressModels.get(mAddressModels.size()-1);
        LatLonPoint mEndPoint = new LatLonPoint(endModel.getLatitude(), endModel.getLongitude());
        // Only the first and last points are sent and no waypoints are given, so the drawn line is
        // a planned driving route between the two ends, not the recorded path.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null,
                null, "");
        // The search runs asynchronously and its result arrives in onDriveRouteSearched.
        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        hiddenDialog();
        // Clearing removes the previous overlay and markers before redrawing; every branch except
        // a null drawPath then reaches renderMarker, so markers appear even when no route is
        // found.
        mMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    // A null path returns before renderMarker, so in that case the map stays
                    // empty.
                    if(drivePath == null) {
                        return;
                    }
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, mMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    //线样式
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    //是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.setIsColorfulline(true);
                    //去掉DriveLineLayer中的起点、终点图标
                    drivingRouteOverlay.removeFromMap();
                    // removeFromMap runs before addToMap, so a reused overlay is not drawn twice.
                    drivingRouteOverlay.addToMap();
                    // Fits the camera to the route, but the renderMarker call that follows moves
                    // it again to the start point at ZOOM.
                    drivingRouteOverlay.zoomToSpan();
                } else if (result != null && result.getPaths() == null) {
                    Log.i(TAG, "onDriveRouteSearched: 没有路径规划");
                }

            } else {
                Log.i(TAG, "onDriveRouteSearched: 没有路径规划");
            }
        } else {
            Log.i(TAG, "onDriveRouteSearched: 没有路径规划");
        }

        renderMarker();
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    @Override
    public int getLayout() {
        return com.library.R.layout.activity_track;
    }
}
