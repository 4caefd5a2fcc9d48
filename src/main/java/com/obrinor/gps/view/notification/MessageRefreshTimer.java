/*
 * A periodic task that asks the message screen to refresh its badge counts on each run; the delay,
 * period and time unit go unchanged to the base class.
 */
package com.obrinor.gps.view.notification;

import com.obrinor.gps.common.PeriodicTask;

import java.util.concurrent.TimeUnit;

class MessageRefreshTimer extends PeriodicTask {

	final MessageActivity activity;

	MessageRefreshTimer(MessageActivity activity, long delay, long period, TimeUnit unit) {
		super(delay, period, unit);
		this.activity = activity;
	}

	@Override
	protected void doWork() {
		activity.refreshBadgeCounts();
	}
}
