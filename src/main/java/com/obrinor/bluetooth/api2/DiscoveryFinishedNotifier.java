/*
 * When run, calls onBltFinishDiscovery on the static BltManager.callback unless it is null.
 */
package com.obrinor.bluetooth.api2;

class DiscoveryFinishedNotifier implements Runnable {
	final BltManager owner_;

	DiscoveryFinishedNotifier(BltManager owner) {
		owner_ = owner;
	}

	@Override
	public void run() {
		if (BltManager.callback != null) {
			BltManager.callback.onBltFinishDiscovery();
		}
	}

}
