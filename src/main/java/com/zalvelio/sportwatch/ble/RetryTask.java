/*
 * Timer task that counts one more retry on the sender and asks it to resend; it runs on the
 * timer's thread.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.log.BleLog;

import java.util.TimerTask;

final class RetryTask extends TimerTask {

	final DataSender sender;

	RetryTask(DataSender dataSender) {
		sender = dataSender;
	}

	@Override
	public void run() {
		sender.retryCount++;
		BleLog.debug("retry.,,,,,,".concat(String.valueOf(sender.retryCount)));
		sender.retry();
	}

}
