/*
 * Shows a map with a place search and lets the user add or delete location reminders for one
 * friend, whose data arrives as JSON in the "modelStr" intent extra. The friend's saved reminders
 * load through requestData into tipModels, which the history list adapter shares. Pressing Enter
 * in the search box runs an async POI search, and onPoiSearched fills poiItems, which the search
 * list adapter shares. Tapping a result marks it selected, drops a single marker and centres the
 * map on it. Tapping the marker's label opens the add dialog, and a successful add reloads the
 * whole reminder list. The MapView needs each activity lifecycle call forwarded to it.
 */
package com.zz.zero.module.page.mainpage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.ToastUtils;
import com.common.R;
import com.common.dialog.SwitchDialog;
import com.common.util.AuthUtil;
import com.common.util.GsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.PoiItemSelect;
import com.zz.zero.model.TipModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.dialog.AddTipAddressDialog;
import com.zz.zero.module.page.mainpage.adpter.SearchAdapter;
import com.zz.zero.module.page.mainpage.adpter.TipAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 位置提醒
 */
public class LocationTipActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, TextWatcher, AMap.InfoWindowAdapter {
    /**
     * Zoom level used on start, by the locate button and when moving to a picked place; it is
     * static and not final, so it is shared by every instance.
     */
    private static int ZOOM = 15;

    private ImageView backView;
    private TextView titleView, rightView;
    /**
     * Friend the reminders belong to, parsed from the intent; every request sends its id as
     * friendId.
     */
    private FriendModel selectModel;
    private UserInfo mUserinfo = UserInfo.getInstance();
    private ListView searchList;
    private SearchAdapter searchAdapter;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiResult poiResult;
    /**
     * Search results, shared by reference with searchAdapter, so changes here need
     * notifyDataSetChanged to reach the list.
     */
    private List<PoiItemSelect> poiItems = new ArrayList<>();
    /**
     * Saved reminders, shared by reference with mTipAdapter.
     */
    private List<TipModel> tipModels = new ArrayList<>();
    private EditText editText;
    private ViewGroup addressContainer;//历史提醒容器
    private ListView mHisTipListView;
    private MapView mapView;
    private TipAdapter mTipAdapter;
    /**
     * Delete dialog builder, created once and reused; each call swaps in the model to delete.
     */
    private SwitchDialog.Builder switchDialogBuilder;
    private Button mLocatBtn;
    /**
     * Add dialog builder cached for the current selection; set back to null whenever another
     * result is picked, so addPoint builds one for the new place.
     */
    private AddTipAddressDialog.Builder addBuild;
    private AMap mMap;
    /**
     * The only marker on the map; renderMarker removes it before adding the next.
     */
    private Marker mMarker;

    @Override
    public int getLayout() {
        return com.library.R.layout.activity_location_tip;
    }

    @Override
    public void initViewIds() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("地点提醒");
        backView = findViewById(com.library.R.id.iv_back);
        rightView = findViewById(com.library.R.id.tv_toolbar_right);
        rightView.setText("历史记录");
        searchList = findViewById(com.library.R.id.search_list);
        editText = findViewById(com.library.R.id.edit_text);
        addressContainer = findViewById(com.library.R.id.address_container);
        mHisTipListView = findViewById(com.library.R.id.address_his_list);
        mapView = findViewById(com.library.R.id.map);
        mLocatBtn = findViewById(com.library.R.id.location);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(com.library.R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();
        // Tapping an already selected row does nothing; otherwise every row is cleared first, so
        // at most one result is selected, which addPoint relies on.
        searchAdapter = new SearchAdapter(this, poiItems, new SearchAdapter.SearchAdapterInterface() {

            @Override
            public void searchItemClick(PoiItemSelect selectModel) {
                if (selectModel.isSelect()) {
                    return;
                }
                for (PoiItemSelect itemSelect : poiItems) {
                    itemSelect.setSelect(false);
                }
                selectModel.setSelect(true);
                // Drops the cached add dialog, which was built for the previous place.
                addBuild = null;
                searchAdapter.notifyDataSetChanged();
                renderMarker(selectModel);
                movePOI(selectModel);
            }
        });
        searchList.setAdapter(searchAdapter);
        //搜索
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter hides the keyboard and searches the current text; returning false lets the
                // key event continue to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    doSearchQuery(editText.getText().toString());
                }
                return false;
            }
        });
        mTipAdapter = new TipAdapter(this, tipModels, new TipAdapter.TipAdapterInterface() {

            @Override
            public void tipAdapterDeleteClick(TipModel model) {
                showDeleteDialog(model);
            }
        });
        mHisTipListView.setAdapter(mTipAdapter);
        // initMap must run before setUpLocationStyle, which uses mMap without a null check.
        initMap();
        setUpLocationStyle();
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setUpLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.showBuildings(false);//禁止3D显示建筑物
    }

    private void initMap() {
        // UI settings are applied only when the map is first fetched, while the adapter, location
        // layer and zoom below are applied on every call.
        if (mMap == null) {
            mMap = mapView.getMap();
            final UiSettings uiSettings = mMap.getUiSettings();
            // A negative bottom margin pushes the map logo down, past the bottom edge.
            uiSettings.setLogoBottomMargin(-50);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setScrollGesturesEnabled(true);
        }
        mMap.setInfoWindowAdapter(this);
        mMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
        mMap.moveCamera(cameraUpdate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's pause, resume, save and destroy calls each follow the activity's own.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("zh", mapView + ":onSaveInstanceState");
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("zh", mapView + ":onDestroy进来了");
        // Clearing mMap makes renderMarker return early if a tap arrives after destruction.
        mMap = null;
        mapView.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String modelStr = getIntent().getStringExtra("modelStr");
        // selectModel and the title are set only when the extra is present; requestData below
        // reads selectModel.getId().
        if (!TextUtils.isEmpty(modelStr)) {
            selectModel = GsonUtil.gsonToBean(modelStr, FriendModel.class);
            reloadData();
        }
        requestData();
        mapView.onCreate(savedInstanceState);
    }

    /**
     * 获取地址提醒列表
     */
    private void requestData() {
        // Asks for page 1 with a limit of 1000, so the whole list comes back in one call.
        HashMap<String, Object> strParams = new HashMap<>();
        strParams.put("friendId", selectModel.getId());
        strParams.put("limit", "1000");
        strParams.put("page", "1");
        showIOSDialog();
        XRetrofit.getApi()
                .getPositionMentionList(RequestBodyHelper.getRequestBody(strParams), UserInfo.getInstance().getToken())
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        hiddenDialog();
                        // The body is a map whose "list" entry holds the reminders; it is turned
                        // into TipModel objects and replaces tipModels.
                        Map map = (Map) o;
                        List modelList = (List) map.get("list");
                        List models = GsonUtil.gsonMapToList(modelList, TipModel.class);
                        tipModels.clear();
                        tipModels.addAll(models);
                        // The reminder container is made visible only when at least one reminder
                        // came back.
                        if (models.size() > 0) {
                            addressContainer.setVisibility(View.VISIBLE);
                            mTipAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                        ToastUtils.showLong("请检查网络");
                        // A failed load closes the screen, because nothing else here works without
                        // the list.
                        finish();
                    }
                });
    }

    /**
     * 删除确认框
     *
     * @param model
     */
    private void showDeleteDialog(TipModel model) {
        // The builder keeps whatever model it was built with, so setObject is called on every use
        // to pass the current one.
        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(this, model);
        }
        switchDialogBuilder.setObject(model);
        // The listener is replaced on every call; confirming deletes the object the builder holds.
        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object object) {
                requestDeleteAddress((TipModel) object);
            }

            @Override
            public void cancelClickDialog(Object o) {
            }
        });
        Dialog dialog = switchDialogBuilder.create();
        switchDialogBuilder.setTitle("提示").setMessageTitle("是否确认删除位置提醒");
        // Showing a dialog on a finishing activity can fail, so the dialog is shown only while the
        // activity is still alive.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void requestDeleteAddress(TipModel tipModel) {
        HashMap<String, Object> strParams = new HashMap<>();
        strParams.put("friendId", selectModel.getId());
        strParams.put("id", tipModel.getId());
        showIOSDialog();
        XRetrofit.getApi()
                .deletePositionMention(RequestBodyHelper.getRequestBody(strParams), UserInfo.getInstance().getToken())
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        hiddenDialog();
                        // On success the item is removed locally, with no reload; once the list is
                        // empty the container is hidden but keeps its layout space (INVISIBLE).
                        tipModels.remove(tipModel);
                        if (tipModels.size() == 0) {
                            mTipAdapter.notifyDataSetChanged();
                            addressContainer.setVisibility(View.INVISIBLE);
                        } else {
                            mTipAdapter.notifyDataSetChanged();
                        }
                        ToastUtils.showLong("删除成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                        ToastUtils.showLong("请检查网络");
                    }
                });
    }

    /**
     * 新增地点提醒
     *
     * @param selectModel
     */
    private void requestAddAddress(PoiItemSelect selectModel, String tip, String scope) {
        // The parameter selectModel is the picked place and this.selectModel is the friend; the
        // place title becomes the address, and its coordinates go in a nested "location" object.
        HashMap<String, Object> strParams = new HashMap<>();
        strParams.put("friendId", this.selectModel.getId());
        strParams.put("address", selectModel.getItem().getTitle());
        strParams.put("remark", tip);
        strParams.put("scope", scope);
        HashMap<String, Object> locationMap = new HashMap<>();
        locationMap.put("latitude", selectModel.getItem().getLatLonPoint().getLatitude());
        locationMap.put("longitude", selectModel.getItem().getLatLonPoint().getLongitude());
        strParams.put("location", locationMap);
        showIOSDialog();
        XRetrofit.getApi()
                .addPositionMention(RequestBodyHelper.getRequestBody(strParams), UserInfo.getInstance().getToken())
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        hiddenDialog();
                        // After an add, the full list is fetched again, so the new reminder comes
                        // from the server rather than being inserted locally.
                        requestData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                        ToastUtils.showLong("请检查网络");
                    }
                });
    }

    public void reloadData() {
        if (selectModel != null) {
            titleView.setText(selectModel.getRemark());
        }
    }

    @Override
    public void initListener() {
        backView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen gets the same friend JSON in "modelStr" that this screen
                // received.
                Intent intent = new Intent(LocationTipActivity.this, HistoryActivity.class);
                intent.putExtra("modelStr", GsonUtil.toJsonString(selectModel));
                startActivity(intent);
            }
        });
        mLocatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zooms first and then recentres on the coordinates cached in UserInfo, so the
                // view ends at ZOOM over the stored position; a zero or stale cached value moves
                // the map there anyway.
                AuthUtil.authLocation(LocationTipActivity.this, "");
                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
                mMap.moveCamera(cameraUpdate);
                LatLng latLng = new LatLng(mUserinfo.getLatitude(), mUserinfo.getLongitude());
                // 将地图移动至定位点
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        });
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String key) {
        // A new query and PoiSearch are made for each search; the query field is kept so
        // onPoiSearched can tell the latest search from older replies.
        showIOSDialog();
        query = new PoiSearch.Query(key, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(25);// 设置每页最多返回多少条poiItem
        query.setPageNum(0);//设置查询页码
        // The search is biased to the user's position only when both cached coordinates are
        // non-zero; for example, a latitude of 0 gives a nationwide search with no location.
        if (mUserinfo.getLatitude() != 0 && mUserinfo.getLongitude() != 0) {
            LatLonPoint lp = new LatLonPoint(mUserinfo.getLatitude(), mUserinfo.getLongitude());
            query.setLocation(lp);
        }
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        hiddenDialog();
        // The loading dialog is hidden on every callback path, including dropped stale results.
        // Only a result code of 1000 counts as success; any other code clears the list and shows
        // the raw code as a toast.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {// 返回成功
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A reply for an older query fails this test and is dropped, leaving the list and
                // the toast unchanged.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // A non-empty page replaces the old results and shows the list; newly wrapped
                    // items start unselected.
                    if (poiItems != null && poiItems.size() > 0) {
                        this.poiItems.clear();
                        showSearchListView();
                        List<PoiItemSelect> selectModels = PoiItemSelect.models(poiItems);
                        this.poiItems.addAll(selectModels);
                        searchAdapter.notifyDataSetChanged();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        ToastUtils.showLong("对不起，没有搜索到相关数据");
                        hidenListView();
                    } else {
                        ToastUtils.showLong("对不起，没有搜索到相关数据");
                        hidenListView();
                    }
                }
            } else {
                ToastUtils.showLong("对不去，没有搜索到相关数据");
                hidenListView();
            }
        } else {
            hidenListView();
            ToastUtils.showLong(rcode + "");
        }
    }

    /**
     * 显示推荐城市
     *
     * @param cities 推荐城市列表
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one toast listing each suggested city's name, city code and ad code, one per
        // line.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.showLong(infomation);

    }

    /**
     * Poi查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {
    }

    /**
     * 关闭搜索列表
     */
    public void hidenListView() {
        // Clears the shared result list and hides the list view; it is also used when a search
        // fails.
        poiItems.clear();
        searchList.setVisibility(View.GONE);
    }

    /**
     * 显示搜索列表
     */
    public void showSearchListView() {
        searchList.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deleting all text throws away the current results and hides the list; typing alone does
        // not search.
        if (editText.getText().length() == 0) {
            hidenListView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(
                com.library.R.layout.item_infowindow_ad, null);
        render(marker, view);
        return view;
    }

    /**
     * 自定义infowinfow窗口
     */
    @Override
    public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(
                com.library.R.layout.item_infowindow_ad, null);
        render(marker, view);
        return view;
    }

    /**
     * The label shows the marker's title, which renderMarker sets to "添加", and tapping it starts
     * addPoint for the selected result.
     */
    public void render(Marker infoWindowMarker, View view) {
        TextView infoTextView = view.findViewById(com.library.R.id.info_window_label);
        infoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPoint();
            }
        });
        String title = infoWindowMarker.getTitle();
        infoTextView.setText(title);
    }

    /**
     * Runs after an add request is sent, clearing the selection flags; addBuild is not reset here,
     * so selecting a result again goes through searchItemClick and clears it.
     */
    private void cancelSelectModel() {
        for (PoiItemSelect itemSelect : poiItems) {
            if (itemSelect.isSelect()) {
                itemSelect.setSelect(false);
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 添加地点点击
     */
    private void addPoint() {
        // The dialog builder is created for the selected result and reused until another is picked.
        if (addBuild == null) {
            PoiItemSelect selectModel = null;
            // Takes the last selected row; searchItemClick keeps at most one, and with none
            // selected the builder gets null.
            for (PoiItemSelect poiItemSelect : poiItems) {
                if (poiItemSelect.isSelect()) {
                    selectModel = poiItemSelect;
                }
            }
            addBuild = new AddTipAddressDialog.Builder(this, selectModel);
            addBuild.setClickDialogInterface(new AddTipAddressDialog.DialogInterface() {
                @Override
                public void sureClickDialog(PoiItemSelect selectModel, String tip, String scope) {
                    // An empty scope only shows a prompt and sends no request; otherwise the add
                    // is sent and the selection is cleared at once, without waiting for the reply.
                    if (TextUtils.isEmpty(scope)) {
                        ToastUtils.showShort("请选择距离");
                    } else {
                        requestAddAddress(selectModel, tip, scope);
                        cancelSelectModel();
                    }
                }
            });
        }
        // A new dialog is created from the cached builder on every tap.
        addBuild.create().show();
    }

    private void renderMarker(PoiItemSelect selectModel) {
        if (mMap == null) {
            return;
        }
        if (mMarker != null) {
            mMarker.remove();
        }
        LatLng latLng = new LatLng(selectModel.getItem().getLatLonPoint().getLatitude(),
                selectModel.getItem().getLatLonPoint().getLongitude());
        // The marker is titled "添加", which render shows as the tappable label; showInfoWindow
        // opens that label at once, without a marker tap.
        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .title("添加")
                .icon(BitmapDescriptorFactory.fromResource(com.library.R.mipmap.icon_position));
        mMarker = mMap.addMarker(markerOption);
        mMarker.showInfoWindow();
    }

    private void movePOI(PoiItemSelect selectModel) {
        //移动到选中地点
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(ZOOM);
        mMap.moveCamera(cameraUpdate);
        LatLng latLng = new LatLng(selectModel.getItem().getLatLonPoint().getLatitude(),
                selectModel.getItem().getLatLonPoint().getLongitude());
        mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
}
