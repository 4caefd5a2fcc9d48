/*
 * Runnable that asks the owning recorder to check whether it should close automatically.
 */
package com.obrinor.gps.service;

class SecondTickTask implements Runnable{

	final SportRecorder owner;
	
	SecondTickTask(SportRecorder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.checkAutoClose();
	}

}
