/*
 * Lets the user find a place by keyword or by tapping the map, then returns it to the caller.
 * Typing asks the input-tips service for suggestions in cityCode's city; the search button runs a
 * keyword query over that city, and a map tap searches the listed categories within 2000 m of the
 * tapped point. Results fill the list, and the first one is marked and selected; tapping a row
 * marks and selects that one instead. The map uses this activity as its location source, and each
 * fix sets cityCode and centres the camera. On back, a selected place is returned under result
 * code 2000 with the key "data".
 */
package com.lorvizo.jushou.amap;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.widgets.ActionBar;
import com.lorvizo.jushou.widgets.DialogFactory;
import com.lorvizo.jushou.widgets.ToastUtils;

import java.util.List;

public class MapSearchAct extends FragmentActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource, PoiSearch.OnPoiSearchListener {
    private AMap aMap;
    AutoCompleteTextView keywordInput;
    private PoiResult poiResult;
    /**
     * The latest query; onPoiSearched ignores results for any other query, so a slow earlier
     * search cannot replace newer results.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private PoiAdapter poiAdapter;
    private ListView poiListView;
    private TextView confirmButton;
    private ActionBar actionBar;
    /**
     * Set only by showPoiOnMap, so the place marked on the map is always the one returnResult
     * sends back.
     */
    PoiItem selectedPoi;

    private LocationSource.OnLocationChangedListener locationChangedListener;
    private LocationManagerProxy locationManager;
    private Marker locationMarker;

    private String keyword = "";// 要输入的poi搜索关键字
    private Dialog progressDialog = null;// 搜索时进度条
    private int pageNum = 0;// 当前页面，从0开始计数
    /**
     * Empty until the first fix, so keyword searches and input tips before that send an empty city
     * code.
     */
    private String cityCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map1);
        // Gets the map and wires every view; the map comes from the fragment with id map in
        // activity_map1.
        initActionBarAndMap();
    }

    /**
     * Clears the map, adds one draggable marker with the place's title and snippet, opens its info
     * window and zooms to level 15 there.
     */
    private void showPoiOnMap(PoiItem poi) {
        selectedPoi = poi;
        aMap.clear();
        Marker marker = aMap.addMarker(new MarkerOptions()
                .title(poi.getTitle())
                .snippet(poi.getSnippet())
                .icon(BitmapDescriptorFactory
                        .defaultMarker(210.0F))
                .draggable(true));
        LatLng latLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
        marker.setPosition(latLng);
        marker.showInfoWindow();

        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * Builds one toast line per suggested city giving its name, city code and ad code; an empty
     * list shows only the heading.
     */
    private void showSuggestionCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.show(this, infomation);

    }

    /**
     * 设置actionBar标题和初始化地图
     */
    private void initActionBarAndMap() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle("选择位置");
        actionBar.showBackButton();
        if (aMap == null) {
            // The cast requires R.id.map to be a SupportMapFragment; getMap gives the map that the
            // rest of the setup works on.
            aMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            // initViews runs only the first time, since it registers listeners on aMap and needs
            // aMap to be set.
            initViews();
        }
    }

    private void initViews() {
        findViewById(R.id.searchButton).setOnClickListener(this);
        keywordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
        keywordInput.addTextChangedListener(this);// 添加文本输入框监听事件
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
        poiAdapter = new PoiAdapter(this);
        confirmButton = (TextView) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new SearchBackListener(this));
        poiListView = (ListView) findViewById(R.id.list0);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(this);
        setMapClickListener();
        // Draws the location dot with a custom icon and a translucent blue accuracy circle (alpha
        // 100 of 255).
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        style.strokeColor(Color.BLACK);
        style.radiusFillColor(Color.argb(100, 0, 0, 180));
        style.strokeWidth(0.1f);
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationRotateAngle(180);

        aMap.setLocationSource(this);// 设置定位资源
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位一次
    }

    /**
     * 点击改变，查找点
     */
    private void setMapClickListener() {
        aMap.setOnMapClickListener(this);
    }

    /**
     * 显示进度框
     */
    private void showProgress() {
        if (null == progressDialog) {
            progressDialog = DialogFactory.createLoadingDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * 返回选择的poi
     */
    private void returnResult() {
        // With nothing selected no result is set, so the caller gets the activity's default
        // cancelled result.
        if (selectedPoi != null) {
            Intent intent = new Intent();
            intent.putExtra("data", selectedPoi);
            setResult(2000, intent);
        }
    }

    @Override
    public void onTextChanged(CharSequence newText, int start, int before,
                              int count) {
        // Every text change creates a new Inputtips request, and its suggestions go to
        // TipsResultListener.
        String trimmedText = newText.toString().trim();

        Inputtips inputTips = new Inputtips(this, new TipsResultListener(this));

        try {
            inputTips.requestInputtips(trimmedText, cityCode);
        } catch (AMapException e) {
            // A failed request is only printed, so typing still works without suggestions.
            e.printStackTrace();
        }
    }

    public void searchByKeyword() {
        keyword = InputTextUtil.getText(keywordInput);
        // An empty keyword only shows a toast and starts no search.
        if ("".equals(keyword)) {
            ToastUtils.show(this, "请输入搜索关键字");

        } else {
            searchInCity();

        }
    }

    /**
     * Each call replaces poiQuery, so only the newest search's result is shown; it asks for page 0
     * of up to 20 places in a wider category list than keyword search, with no keyword.
     */
    protected void searchNearby(LatLonPoint lonPoint) {
        showProgress();
        CommonUtils.hideKeyboard(MapSearchAct.this);
        pageNum = 0;
        String categoryFilter = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        poiQuery = new PoiSearch.Query("", categoryFilter, cityCode);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查第一页
        poiQuery.setLimitDiscount(false);
        poiQuery.setLimitGroupbuy(false);
        if (lonPoint != null) {
            poiSearch = new PoiSearch(MapSearchAct.this, poiQuery);
            poiSearch.setOnPoiSearchListener(MapSearchAct.this);
            poiSearch.setBound(new PoiSearch.SearchBound(lonPoint, 2000, true));// 设置搜索区域为以lonPoint点为圆心，其周围2000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        hideProgress();
        if (rcode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字附近的城市
                    // If there are no places, any suggested cities from the search are shown as a
                    // toast; otherwise the no-result text is shown.
                    if (poiItems != null && poiItems.size() > 0) {
                        poiAdapter.updata(poiItems);
                        poiListView.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        // Marks the first result and makes it selectedPoi, so pressing back
                        // straight after a search returns it.
                        showPoiOnMap(poiItems.get(0));
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestionCities(suggestionCities);
                    } else {
                        ToastUtils.show(this, R.string.no_result);
                    }
                }
            } else {
                ToastUtils.show(this, R.string.no_result);
            }
        } else if (rcode == 27) {
            ToastUtils.show(this, R.string.error_network);
        } else if (rcode == 32) {
            ToastUtils.show(this, R.string.error_key);
        } else {
            ToastUtils.show(this, getString(R.string.error_other) + rcode);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击搜索按钮
            case R.id.searchButton:
                searchByKeyword();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped row replaces the marker and selectedPoi, and the adapter's checkedPos is
        // updated before the redraw.
        PoiItem poiItem = (PoiItem) parent.getAdapter().getItem(position);
        showPoiOnMap(poiItem);
        poiAdapter.checkedPos = position;
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map starts a nearby search around the tapped coordinates.
        searchNearby(new LatLonPoint(latLng.latitude, latLng.longitude));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map still run its own marker-click handling after the info
        // window opens.
        marker.showInfoWindow();
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated each time from the marker's title and snippet; because a non-null
        // view is returned here, getInfoContents is not used.
        View view = getLayoutInflater().inflate(R.layout.map_info_window, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(marker.getTitle());

        TextView snippet = (TextView) view.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void afterTextChanged(Editable text) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes arriving while the map's listener is null, such as after deactivate, are ignored.
        if (locationChangedListener != null && aMapLocation != null) {
            locationChangedListener.onLocationChanged(aMapLocation);
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (locationMarker != null) {
                locationMarker.setPosition(latLng);
            }
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);
            // Saved for the next keyword search, nearby search and input-tips request.
            cityCode = aMapLocation.getCityCode();
            // Every fix moves the camera to the fix at zoom 15.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            Logger.log(cityCode);
        }
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * 根据城市编码和搜索关键字查询POI信息
     */
    protected void searchInCity() {
        // No bound is set, so the keyword query covers the whole city given by cityCode; pageNum
        // is reset so the first page is requested each time.
        showProgress();
        pageNum = 0;
        poiQuery = new PoiSearch.Query(keyword, "", cityCode);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查第一页
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
        // The keyboard is hidden after the asynchronous search has been started.
        CommonUtils.hideKeyboard(MapSearchAct.this);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The null check stops a second proxy being created; network fixes are requested with
        // 600000 ms (10 minutes) and 5000 m as the time and distance thresholds.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 600000, 5000, this);
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared before the proxy is removed and destroyed; setting the proxy to
        // null lets a later activate create a new one.
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }



}
