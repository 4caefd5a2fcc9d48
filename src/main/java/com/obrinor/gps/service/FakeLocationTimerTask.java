/*
 * Timer task that moves a simulated position forward on each tick unless recording is paused. When
 * the owner's fakeActive flag is set it only refreshes the UI; otherwise it feeds a synthetic GPS
 * fix into the owner.
 */
package com.obrinor.gps.service;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

class FakeLocationTimerTask extends TimerTask {
	final SportRecorder owner;
	private Location lastLocation = null;
	
	FakeLocationTimerTask(SportRecorder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// While paused the fake coordinates stay where they are, so the simulated track resumes
		// from the same point.
		if (ServiceState.paused)
			return;
		if (owner.fakeActive) {
			// 模拟定位点，只刷新界面
			owner.fakeLat += 0.000109f;
			owner.fakeLng += 0.00012f;
			owner.broadcastUiUpdate(3);
		} else {
			// 模拟定位点
			owner.fakeLat += 0.000103f;
			owner.fakeLng += 0.00007f;
			lastLocation = null;
			// Each tick builds a new GPS-provider Location at the current time, with fixed
			// accuracy, speed and bearing, so onGpsLocation sees a steady fix.
			lastLocation = new Location(LocationManager.GPS_PROVIDER);
			lastLocation.setAccuracy(50f);
			lastLocation.setLatitude(owner.fakeLat);
			lastLocation.setLongitude(owner.fakeLng);
			lastLocation.setTime(System.currentTimeMillis());
			lastLocation.setSpeed(5.5f);
			lastLocation.setBearing(66.6f);
			owner.onGpsLocation(lastLocation);
		}
	}
}
