/*
 * Shows a map for picking a nearby place, or for viewing one place passed in. If the intent has a
 * "location" extra, the LocationMessage is read, the list and confirm button stay hidden, and a
 * single marker is placed at the message's point. Otherwise the map uses this activity as its
 * location source: network fixes update cityCode, and both a finger lift and any fix that arrives
 * before a place is selected search within 500 m of the map's centre. Results fill the list and
 * select the first place, and tapping a row selects it and moves the camera there. mapView must
 * get onCreate before initMap calls getMap, and the activity passes its lifecycle calls on to
 * mapView.
 */
package com.lorvizo.jushou.amap;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.widgets.ActionBar;
import com.lorvizo.jushou.widgets.DialogFactory;
import com.lorvizo.jushou.widgets.ToastUtils;

import io.rong.message.LocationMessage;

import java.util.List;

public class LocationAct extends Activity implements AdapterView.OnItemClickListener, AMapLocationListener, AMap.OnMapTouchListener, LocationSource, PoiSearch.OnPoiSearchListener {
    private ActionBar actionBar;
    /**
     * True only when the intent carried a "location" extra; initViews and initMap read it to
     * choose view-only mode.
     */
    private boolean hasLocationExtra;
    /**
     * Filled from the intent extra and read only when hasLocationExtra is true, so it stays null
     * otherwise.
     */
    LocationMessage locationMessage;
    private MapView mapView;
    private AMap aMap;
    private Marker locationMarker;
    private Dialog progressDialog = null;
    private LocationManagerProxy locationManager;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null,
     * so nothing is handled after onPause.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private Handler messageHandler = new LocationHandler(this);

    /**
     * The latest query; onPoiSearched drops any result whose query does not equal it, so an older
     * search that finishes late cannot replace the list.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Empty until the first fix arrives, so a search made before that sends an empty city code.
     */
    private String cityCode = "";

    private PoiAdapter poiAdapter;
    private TextView confirmButton;
    private ListView poiListView;
    ImageView animatedImage;
    /**
     * Null until a search returns places or a row is tapped; once set, later location fixes no
     * longer start searches.
     */
    PoiItem selectedPoi;

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.showBackButton();
        actionBar.setTitle("位置");
        poiAdapter = new PoiAdapter(this);
        poiListView = (ListView) findViewById(R.id.list0);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(this);

        // initMap hides this same view in view-only mode.
        animatedImage = (ImageView) findViewById(android.R.id.icon);
        confirmButton = (TextView) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new LocationConfirmListener(this));

        // In view-only mode the list and confirm button stay hidden; only onPoiSearched makes them
        // visible, and only when a search returns places.
        if (hasLocationExtra) {
            poiListView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every marker and overlay, adds one draggable marker carrying the place's title and
     * snippet, opens its info window and zooms the camera to level 15 on it.
     */
    private void showPoiOnMap(PoiItem poi) {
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

    private void initMap() {
        // Guarded so the map is set up once; mapView.onCreate must already have run.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (!hasLocationExtra) setupMyLocation();
            else {
                // Wraps the message's fields in a PoiItem so showPoiOnMap can mark it the same way
                // as a search result.
                PoiItem poiItem = new PoiItem(locationMessage.getPoi(),
                        new LatLonPoint(
                                locationMessage.getLat(),
                                locationMessage.getLng()),
                        locationMessage.getPoi(), locationMessage.getExtra());
                // Hides the icon that shakeImage animates, since the marker already shows the
                // place.
                findViewById(android.R.id.icon).setVisibility(View.GONE);
                showPoiOnMap(poiItem);
            }
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Only ACTION_UP is handled, so a drag or tap ends in one search at the point under
            // the map's centre when the finger lifts.
            case MotionEvent.ACTION_UP:
                messageHandler.sendEmptyMessage(1);
                searchAtMapCenter();
                break;
        }
    }

    /**
     * 设置定位和所在地
     */
    private void setupMyLocation() {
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

        // The map calls activate and deactivate on this activity, and activate starts the network
        // fix requests.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnMyLocationChangeListener(new MyLocationListener(this));

        // The touch listener is set only here, so view-only mode never searches when the map
        // moves.
        aMap.setOnMapTouchListener(this);
    }


    private void showProgress() {
        // The dialog is created once and reused; it cannot be cancelled, so it stays up until
        // onPoiSearched dismisses it.
        if (null == progressDialog) {
            progressDialog = DialogFactory.createLoadingDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        if (getIntent().hasExtra("location")) {
            locationMessage = getIntent().getParcelableExtra("location");
            hasLocationExtra = true;
        }
        // initViews must come after the extra is read because it hides views in view-only mode;
        // initMap must come after mapView.onCreate.
        initViews();
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiItem poiItem = (PoiItem) parent.getAdapter()
                .getItem(position);
        selectedPoi = poiItem;
        LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        // A tapped row only moves the camera; unlike showPoiOnMap it adds no marker.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        // checkedPos is set before notifyDataSetChanged so the list redraws with the tapped row
        // marked.
        poiAdapter.checkedPos = position;
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * The fix goes to the map's listener first so the location dot moves. Every fix with a
     * listener attached updates cityCode; a 500 m search at the map centre starts while nothing
     * is listed yet.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (locationChangedListener != null && aMapLocation != null) {
            locationChangedListener.onLocationChanged(aMapLocation);
            if (locationMarker != null) {
                locationMarker.setPosition(new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude()));
            }
            // Copies the camera's current bearing onto the rotation of the location icon.
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);
            // Stored for the next query, which searchNearby builds with this city code.
            cityCode = aMapLocation.getCityCode();
            Logger.log("onLocationChanged");
            // Fixes search only until places are listed, so the list and the user's pick stay.
            if (selectedPoi == null) searchAtMapCenter();
        }
        Logger.log("onLocationChanged2");

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops fix requests and drops the map's listener, so no fixes are handled while the
        // activity is paused.
        deactivate();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        hideProgress();
        // A result code of 0 with places updates the list; 27 shows the network-error text and 32
        // the key-error text.
        if (rcode == 0) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Drops results from any query other than the latest one.
                if (poiResult.getQuery().equals(poiQuery)) {
                    this.poiResult = poiResult;
                    List<PoiItem> poiItems = poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        poiAdapter.updata(poiItems);
                        poiListView.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        // Selects the first place; because selectedPoi is now non-null, later
                        // fixes stop starting searches.
                        selectedPoi = poiItems.get(0);
                    } else  {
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
            // Any other code is appended to the generic error text, so code 30 shows that text
            // followed by "30".
            ToastUtils.show(this, getString(R.string.error_other) + rcode);
        }
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The null check stops repeated activate calls from creating a second proxy; network fixes
        // are requested with 200 ms and 10 m as the time and distance thresholds.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 200, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared first so that onLocationChanged ignores any fix during teardown;
        // setting the proxy to null lets the next activate build a new one.
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    final void shakeImage() {
        // Slides the icon 150 px up over 200 ms on an accelerating curve; fill-after keeps the
        // last frame shown, and the listener receives the set's events.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -150.0F);
        set.addAnimation(translateAnimation);
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new SlideInAnimationListener(this));
        // An AnimationSet ignores a repeat count, so the lift itself repeats.
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        animatedImage.startAnimation(set);
    }

    final void searchAtMapCenter() {
        // Turns the map view's centre pixel into coordinates; for a 1080×1500 view that is pixel
        // (540, 750). If the view has not been laid out yet, its size is zero and pixel (0, 0) is
        // used.
        Point mapPos = new Point();
        mapPos.set(mapView.getWidth() / 2, mapView.getHeight() / 2);
        LatLng ll = aMap.getProjection().fromScreenLocation(mapPos);
        searchNearby(new LatLonPoint(ll.latitude, ll.longitude));
    }

    /**
     * Each call replaces poiQuery and poiSearch, so only the newest search's result is shown; the
     * query has no keyword and asks for page 0 of up to 20 places in the listed categories within
     * 500 m of the point.
     */
    protected void searchNearby(LatLonPoint lonPoint) {
        showProgress();
        CommonUtils.hideKeyboard(LocationAct.this);
        // The category names are joined with "|", one name per category to include.
        String categoryFilter = "餐饮服务|购物服务|住宿服务|风景名胜|商务住宅|交通设施服务|道路附属设施|地名地址信息|公共设施";
        poiQuery = new PoiSearch.Query("", categoryFilter, cityCode);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        poiQuery.setLimitDiscount(false);
        poiQuery.setLimitGroupbuy(false);
        if (lonPoint != null) {
            poiSearch = new PoiSearch(LocationAct.this, poiQuery);
            poiSearch.setOnPoiSearchListener(LocationAct.this);
            poiSearch.setBound(new PoiSearch.SearchBound(lonPoint, 500, true));
            poiSearch.searchPOIAsyn();
        }
    }
}
