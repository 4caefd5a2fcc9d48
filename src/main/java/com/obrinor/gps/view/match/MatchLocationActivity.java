/*
 * Opens a Baidu map at a point read from the launching intent, adds a marker there and zooms in on
 * it, under a custom title bar whose left area goes back. The MapView has no lifecycle of its own
 * here, so the activity forwards onResume, onPause and onDestroy to it.
 */
package com.obrinor.gps.view.match;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;

/**
 * Shows where a match takes place: a marker at the "latitude"/"longitude" extras (Baidu
 * coordinates, as the match detail gives them), centred on the map.
 */
public class MatchLocationActivity extends BaseActivity implements View.OnClickListener {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_match_location);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);
		findViewById(R.id.title_leftrl).setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.matchlocation_map);
		// A missing extra falls back to 0, so without extras the marker is placed at latitude 0,
		// longitude 0 rather than the call failing.
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		LatLng location = new LatLng(latitude, longitude);
		BaiduMap map = mapView.getMap();
		map.addOverlay(new MarkerOptions().position(location)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.match_detail_location)));
		// Zoom level 15 on Baidu's zoom scale, centred on the same point as the marker.
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, 15));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_leftrl) {
			onBackPressed();
		}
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
		// The map view is torn down first, while the activity is still alive.
		mapView.onDestroy();
		super.onDestroy();
	}
}
