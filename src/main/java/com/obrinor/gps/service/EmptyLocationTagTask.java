/*
 * Runnable that clears the GPS entry in the floating text view by formatting a null location and
 * setting it under the GPS tag.
 */
package com.obrinor.gps.service;

import android.location.Location;

import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.view.FloatingTextView;

class EmptyLocationTagTask implements Runnable{

	final SportRecorder owner;
	
	EmptyLocationTagTask(SportRecorder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		FloatingTextView.setTextForTag(SystemUtils.formatLocation((Location) null), "float_tag_gps");
	}

}
