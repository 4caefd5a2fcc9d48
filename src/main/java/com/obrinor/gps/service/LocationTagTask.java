/*
 * Runnable that shows a location in the floating text view under the GPS tag. The location is
 * captured when the task is built, so it shows the fix from when it was posted.
 */
package com.obrinor.gps.service;

import android.location.Location;

import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.view.FloatingTextView;

class LocationTagTask implements Runnable{

	final SportRecorder owner;
	final Location location;
	
	LocationTagTask(SportRecorder owner, Location location) {
		this.owner = owner;
		this.location = location;
	}
	
	@Override
	public void run() {
		FloatingTextView.setTextForTag(SystemUtils.formatLocation(location), "float_tag_gps");
	}

}
