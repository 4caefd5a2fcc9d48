/*
 * Timer task that counts one more retry of the current message's child data and sends that data
 * again; it relies on currMsg being set when it fires.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.log.BleLog;

import java.util.TimerTask;

class ChildDataRetryTask extends TimerTask {

	final DataSender sender;

	ChildDataRetryTask(DataSender dataSender) {
		sender = dataSender;
	}

	@Override
	public void run() {
		sender.childRetryCount++;
		BleLog.debug("childDataRetry.,,,,,,".concat(String.valueOf(sender.childRetryCount)));
		sender.sendChildData(sender.currMsg.childData);
	}

}
