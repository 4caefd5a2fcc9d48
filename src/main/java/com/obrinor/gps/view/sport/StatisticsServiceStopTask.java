/*
 * Runnable that calls startGpsLocation on the shared SportRecorder instance when run; the activity
 * it holds is not consulted.
 */
package com.obrinor.gps.view.sport;

import com.obrinor.gps.service.SportRecorder;

class StatisticsServiceStopTask implements Runnable {

	final StatisticsActivity activity;
	
	StatisticsServiceStopTask(StatisticsActivity fromActivity) {
		activity = fromActivity;
	}
	
	@Override
	public void run() {
		SportRecorder.getInstance().startGpsLocation();
	}

}
