/*
 * Runnable that starts the recorder's fake location feed and then its background task, in that
 * order.
 */
package com.obrinor.gps.service;

class StartupTask implements Runnable{

	final SportRecorder owner;
	
	StartupTask(SportRecorder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.startFakeLocation();
		owner.startBackgroundTask();
	}

}
