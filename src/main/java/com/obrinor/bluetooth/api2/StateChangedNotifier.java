/*
 * When run, passes the captured state value to onBltStateChanged on the static
 * BltManager.callback, if that callback is set.
 */
package com.obrinor.bluetooth.api2;

class StateChangedNotifier implements Runnable {
	final BltManager	owner_;
	final int			state_;

	StateChangedNotifier(BltManager owner, int state) {
		owner_ = owner;
		state_ = state;
	}

	@Override
	public void run() {
		if (BltManager.callback != null) {
			BltManager.callback.onBltStateChanged(state_);
		}
	}

}
