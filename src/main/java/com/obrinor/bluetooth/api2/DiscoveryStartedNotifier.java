/*
 * When run, calls onBltStartDiscovery on the static BltManager.callback unless it is null.
 */
package com.obrinor.bluetooth.api2;

class DiscoveryStartedNotifier implements Runnable {

	final BltManager owner_;

	DiscoveryStartedNotifier(BltManager owner) {
		owner_ = owner;
	}

	@Override
	public void run() {
		if (BltManager.callback != null) {
			BltManager.callback.onBltStartDiscovery();
		}
	}

}
