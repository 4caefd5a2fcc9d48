/*
 * When the map finishes loading, marks the activity as tracking. If the recorder already has a
 * last map point, it also redraws the recorded track.
 */
package com.obrinor.gps.view.sport;

import com.baidu.mapapi.map.BaiduMap;
import com.obrinor.gps.service.SportRecorder;

class LocationMapLoadedListener implements
		BaiduMap.OnMapLoadedCallback {
	final LocationActivity activity;

	LocationMapLoadedListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		this.activity.tracking = true;
		if (SportRecorder.getInstance().lastBaiduPoint == null)
			return;
		this.activity.drawRecordedTrack();
	}
}
