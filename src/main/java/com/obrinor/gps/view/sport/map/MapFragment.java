/*
 * Shows a sport map with time, distance and calorie readouts and a panel for switching between the
 * standard and satellite map types. initView finds the views, applies the saved map type, turns
 * off rotation and 3D tilt, zooms to level 16 and registers MapLoadedListener, which sets
 * mapLoaded once the map is ready. The map type is stored in the "map_gps" preferences under
 * "map_set", with true meaning satellite. updateMapType and the option clicks set the same
 * selected states on the labels and icons. Resume, pause and destroy are passed on to the MapView.
 */
package com.obrinor.gps.view.sport.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.obrinor.gps.R;
import com.obrinor.gps.view.fragment.BaseFragment;

public class MapFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Package visible so that MapLoadedListener can draw overlays on it.
	 */
	MapView mapView;
	private TextView timeText;
	private TextView distanceText;
	private TextView calorieText;
	private ImageView typeSetButton;
	// map type
	private View mapTypeLayout;
	private View standardOption;
	private TextView standardLabel;
	private FrameLayout standardIcon;
	private View satelliteOption;
	private TextView satelliteLabel;
	private FrameLayout satelliteIcon;
	private BaiduMap.OnMapLoadedCallback mapLoadedCallback;
	/**
	 * True while the map type panel is shown, and flipped on each tap of the type button.
	 */
	private boolean mapTypeExpanded;
	private SharedPreferences preferences;
	// 判断地图是否加载完毕
	boolean mapLoaded;
	private BaiduMap baiduMap;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_map, container, false);
		timeText = (TextView) mRootView.findViewById(R.id.map_time);
		distanceText = (TextView) mRootView.findViewById(R.id.map_distance);
		calorieText = (TextView) mRootView.findViewById(R.id.map_calory);
		mapView = (MapView) mRootView.findViewById(R.id.map_mapview);
		typeSetButton = (ImageView) mRootView.findViewById(R.id.map_type_set);
		mapTypeLayout = mRootView.findViewById(R.id.map_map_type);
		standardOption = mRootView.findViewById(R.id.map_map_type_standard);
		standardIcon = (FrameLayout) mRootView
				.findViewById(R.id.map_map_type_standard_iv);
		standardLabel = (TextView) mRootView
				.findViewById(R.id.map_map_type_standard_tv);
		satelliteOption = mRootView.findViewById(R.id.map_map_type_satellite);
		satelliteIcon = (FrameLayout) mRootView
				.findViewById(R.id.map_map_type_satellite_iv);
		satelliteLabel = (TextView) mRootView
				.findViewById(R.id.map_map_type_satellite_tv);
		baiduMap = mapView.getMap();
		// This must run after the option views are found, because it sets their selected state. It
		// also creates the preferences object that onClick later writes to.
		updateMapType();
		mapLoadedCallback = new MapLoadedListener(this);
		if (mapView != null) {
			// 隐藏百度地图Logo下面的放大缩小按钮
			mapView.showZoomControls(false);
			if (baiduMap == null) {
				baiduMap = mapView.getMap();
			}
			// 不允许旋转地图
			baiduMap.getUiSettings().setRotateGesturesEnabled(false);
			// 不允许3D视角地图
			baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
			// The zoom is set before the load callback is registered, so the map opens at level
			// 16.
			MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(16);
			baiduMap.setMapStatus(update);
			baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
		}
		typeSetButton.setOnClickListener(this);
		standardOption.setOnClickListener(this);
		satelliteOption.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Reads the saved map type, defaulting to standard when nothing is stored, and applies it to
	 * the map and the option views. The preferences object is created on the first call and reused
	 * after that.
	 */
	public void updateMapType() {
		if (preferences == null) {
			preferences = mContext
					.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
		}
		boolean useSatelliteMap = preferences.getBoolean(
				"map_set", false);
		// With no map object, nothing changes, not even the option views.
		if (baiduMap != null) {
			if (useSatelliteMap) {
				baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				standardLabel.setSelected(false);
				standardIcon.setSelected(false);
				satelliteLabel.setSelected(true);
				satelliteIcon.setSelected(true);
			} else {
				baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				standardLabel.setSelected(true);
				standardIcon.setSelected(true);
				satelliteLabel.setSelected(false);
				satelliteIcon.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_type_set:
			// One button both opens and closes the panel and swaps its icon to match.
			mapTypeExpanded = !mapTypeExpanded;
			if (mapTypeExpanded) {
				typeSetButton.setImageResource(R.drawable.map_type_close);
				mapTypeLayout.setVisibility(View.VISIBLE);
			} else {
				typeSetButton.setImageResource(R.drawable.map_type_unfold);
				mapTypeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.map_map_type_standard:
			standardLabel.setSelected(true);
			standardIcon.setSelected(true);
			satelliteLabel.setSelected(false);
			satelliteIcon.setSelected(false);
			// The choice is saved so that updateMapType restores it the next time the view is
			// built.
			preferences.edit().putBoolean("map_set", false)
					.commit();
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			// An option can only be tapped while the panel is open, so this toggles the panel
			// closed.
			typeSetButton.performClick();
			break;
		case R.id.map_map_type_satellite:
			standardLabel.setSelected(false);
			standardIcon.setSelected(false);
			satelliteLabel.setSelected(true);
			satelliteIcon.setSelected(true);
			preferences.edit().putBoolean("map_set", true)
					.commit();
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			// Same flow as the standard option: save the choice, switch the map, then close the
			// panel.
			typeSetButton.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView gets resume and pause after the fragment itself has handled them.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * The readout setters need initView to have run first, because the TextViews are null before
	 * then.
	 */
	public void setTime(String timeText) {
		this.timeText.setText(timeText);
	}

	public void setDistance(String distance) {
		this.distanceText.setText(distance);
	}

	public void setCalories(String calories) {
		this.calorieText.setText(calories);
	}

	public MapView getMapView() {
		return mapView;
	}

	public boolean isMapLoaded() {
		return mapLoaded;
	}

	@Override
	public void onDestroyView() {
		// The MapView is destroyed before the fragment's own view teardown runs.
		mapView.onDestroy();
		super.onDestroyView();
	}

}
