/*
 * Runnable that asks the owning recorder to check for a GPS timeout.
 */
package com.obrinor.gps.service;

class FirstTickTask implements Runnable{

	final SportRecorder owner;
	
	FirstTickTask(SportRecorder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.checkGpsTimeout();
	}

}
