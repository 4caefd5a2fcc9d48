/*
 * Timer task that, if a message is in flight, tells its request that the second timeout has
 * passed; with no current message it does nothing.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.log.BleLog;

import java.util.TimerTask;

final class SecondTimeoutTask extends TimerTask {

	final DataSender sender;

	SecondTimeoutTask(DataSender dataSender) {
		sender = dataSender;
	}

	@Override
	public void run() {
		if (sender.currMsg != null) {
			BleLog.info("mCurrMsg.callbackToSecondTimeout" + sender.currMsg.request.getTag());
			sender.currMsg.request.callbackToSecondTimeout();
		}
	}
}
