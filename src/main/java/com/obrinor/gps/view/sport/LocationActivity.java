/*
 * Shows a Baidu map with the GPS signal state and the current or recorded route. onCreate
 * registers a GPSStatusReceiver for one UI-update action, with LocationGpsStatusListener as its
 * callback. It then applies the saved map type, disables rotate and overlook gestures, zooms to
 * level 16 and creates the RouteOverlay. Lifecycle methods forward to MapView and set the shared
 * ServiceState.mapVisible flag, and onDestroy unregisters the receiver. Both draw methods read
 * shared SportRecorder state and act only while tracking is true.
 */
package com.obrinor.gps.view.sport;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.obrinor.gps.R;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.RouteOverlay;
import com.obrinor.gps.view.sport.util.GpsSignalIndicator;

public class LocationActivity extends BaseActivity {

    @BindView(R.id.location_map)
    MapView mapView;
    @BindView(R.id.location_gps_status)
    ImageView gpsStatus;
    @BindView(R.id.location_gps_status_text)
    TextView gpsStatusText;
    @BindView(R.id.location_btn)
    ImageButton locationBtn;

    private BaiduMap baiduMap;

    /**
     * Both draw methods do nothing while this is false, its default.
     */
    boolean tracking;

    private RouteOverlay trackOverlay;
    private SharedPreferences mapPrefs;

    private GPSStatusReceiver gpsReceiver;
    private TextView titleView;
    private GPSStatusReceiver.GpsStatusListener gpsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.map);
        titleView.setOnClickListener(new LocationBackListener(this));

        gpsListener = new LocationGpsStatusListener(this);
        gpsReceiver = new GPSStatusReceiver(gpsListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
        // Paired with unregisterReceiver in onDestroy, so updates arrive for the whole life of the
        // activity, even while it is paused.
        this.registerReceiver(gpsReceiver, filter);

        // Assigned before updateMapType, because that method skips when baiduMap is null.
        baiduMap = mapView.getMap();

        updateMapType();
        //地图设置
        if (mapView != null) {
            mapView.showZoomControls(false);//去除缩放控件
            if (baiduMap == null) {
                baiduMap = mapView.getMap();
            }
            UiSettings uiSettings = baiduMap.getUiSettings();//手势控制
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setOverlookingGesturesEnabled(false);
            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(16.0F);
            baiduMap.setMapStatus(zoomUpdate);
            // The overlay is created eagerly here; the draw methods also create it if it is still
            // null.
            trackOverlay = new RouteOverlay(this, mapView, null);

            baiduMap.setOnMapLoadedCallback(new LocationMapLoadedListener(this));
        }
        locationBtn.setOnClickListener(new LocationStartListener(this));

    }

    /**
     * Applies the "map_set" flag from the private "map_gps" preferences: true gives the satellite
     * map, while false or absent gives the normal map. The preferences are opened on first use,
     * and the method can be called again to reapply a changed setting.
     */
    public void updateMapType() {
        if (mapPrefs == null) {
            mapPrefs = getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }

        if (baiduMap != null) {
            boolean isSelected = mapPrefs.getBoolean(
                    "map_set", false);
            if (isSelected) {
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);//卫星地图
            } else {
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag that is true only between onResume and onPause; it is cleared again in
        // onDestroy.
        ServiceState.mapVisible = true;
        mapView.onResume();
        // Redraws the signal icon and text from GpsSignalIndicator's shared state each time the
        // screen comes back.
        GpsSignalIndicator.getInstance()
                .updateSignalView(this, gpsStatus, gpsStatusText);
    }

    @Override
    public void onPause() {

        super.onPause();
        ServiceState.mapVisible = false;
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Unregistered after the map is destroyed; the receiver registered in onCreate would
        // otherwise stay attached to a dead activity.
        this.unregisterReceiver(gpsReceiver);
        ServiceState.mapVisible = false;
    }

    /**
     * Marks the route when SportRecorder has points; with 3 points, the start marker goes at index
     * 0 and the location marker at index 2. With no points, it marks lastBaiduPoint and moves the
     * camera there unless following is paused.
     */
    final void drawRecordedTrack() {
        if (tracking) {
            if (trackOverlay == null) {
                trackOverlay = new RouteOverlay(this, mapView, null);
            }
            if (SportRecorder.getInstance().routePoints.size() > 0) {
                trackOverlay.showStartMarker(SportRecorder.getInstance().routePoints.get(0), false, true);
                trackOverlay.showLocationMarker(SportRecorder.getInstance().routePoints.get(SportRecorder.getInstance().routePoints.size() - 1), false, true);
            } else {   //current location
                MapLatLong mapLatlng = new MapLatLong(SportRecorder.getInstance().lastBaiduPoint.lat, SportRecorder.getInstance().lastBaiduPoint.lng,
                        SportRecorder.getInstance().lastBaiduPoint.locType);
                trackOverlay.showLocationMarker(mapLatlng, false, true);
                if (!ServiceState.mapFollowPaused) {
                    trackOverlay.moveToLocation(mapLatlng);
                }
            }
        }
    }

    /**
     * Same steps as drawRecordedTrack, but with no route points it uses lastGpsPoint instead of
     * lastBaiduPoint.
     */
    final void drawLiveTrack() {
        if (tracking) {
            if (trackOverlay == null) {
                trackOverlay = new RouteOverlay(this, mapView, null);
            }
            if (SportRecorder.getInstance().routePoints.size() > 0) {   //start point and last point
                trackOverlay.showStartMarker(SportRecorder.getInstance()
                        .routePoints.get(0), false, true);
                trackOverlay.showLocationMarker(SportRecorder.getInstance().routePoints.get(SportRecorder.getInstance().routePoints.size() - 1), false, true);

            } else {   //current location
                MapLatLong mapLatlng = new MapLatLong(SportRecorder.getInstance().lastGpsPoint.lat, SportRecorder.getInstance().lastGpsPoint.lng,
                        SportRecorder.getInstance().lastGpsPoint.locType);
                trackOverlay.showLocationMarker(mapLatlng, false, true);
                if (!ServiceState.mapFollowPaused) {
                    trackOverlay.moveToLocation(mapLatlng);
                }
            }
        }
    }


}
