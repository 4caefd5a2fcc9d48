/*
 * On map load, marks the fragment's map as loaded. If the host is StatisticsActivity on page 1 and
 * the shared recorder holds route points, it also places a start marker at the first point and a
 * location marker at the last one.
 */
package com.obrinor.gps.view.sport.map;

import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.adapter.RouteOverlay;
import com.obrinor.gps.view.sport.StatisticsActivity;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
	/**
	 * Created the first time it is needed and reused on later loads.
	 */
	private RouteOverlay routeOverlay;
	final MapFragment fragment;

	MapLoadedListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapLoaded() {
		fragment.mapLoaded = true;
		FragmentActivity activity = fragment.getActivity();
		if ((activity != null)
				&& ((activity instanceof StatisticsActivity))
				&& (((StatisticsActivity) activity).getCurrentPage() == 1)
				&& (SportRecorder.getInstance().routePoints.size() > 0)) {
			// The size check above keeps get(0) and get(size - 1) in range. With a single point,
			// both markers land on the same spot.
			if (this.routeOverlay == null) {
				this.routeOverlay = new RouteOverlay(fragment.mContext,
						fragment.mapView, null);
			}
			this.routeOverlay.showStartMarker(SportRecorder.getInstance()
					.routePoints.get(0), false, true);
			this.routeOverlay.showLocationMarker(
					SportRecorder.getInstance().routePoints.get(SportRecorder
							.getInstance().routePoints.size() - 1), true, true);
		}
	}
}
