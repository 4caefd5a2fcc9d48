/*
 * Runnable that adds a heart rate reconnect flag to the given intent, modifying that same object,
 * and starts the target service with it again.
 */
package com.obrinor.gps.service;

import android.content.Intent;

class ReconnectHeartRateTask implements Runnable{

	final SportRecorder owner;
	final Intent intent;
	
	ReconnectHeartRateTask(SportRecorder owner, Intent intent) {
		this.owner = owner;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		intent.putExtra("reconnect_heartrate_device", true);
		owner.context.startService(intent);
	}

}
