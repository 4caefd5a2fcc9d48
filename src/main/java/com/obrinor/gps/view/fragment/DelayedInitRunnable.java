/*
 * Runs deferred setup for WaterMarkFragment in a fixed order: it stores countRecordDays() as
 * punchMode, marks the punch state ready, then loads track points.
 */
package com.obrinor.gps.view.fragment;

class DelayedInitRunnable implements Runnable {
	private final WaterMarkFragment fragment;

	DelayedInitRunnable(WaterMarkFragment waterMarkFragment) {
		fragment = waterMarkFragment;
	}

	@Override
	public void run() {
		fragment.punchMode = fragment.countRecordDays();

		fragment.punchReady = true;

		fragment.loadTrackPoints();
	}
}
