/*
 * Runnable that, when run, posts a TabSwitchTask to ObtionDetailTable's static tabHost, so the tab
 * change to index runs on that view's message queue.
 */
package com.obrinor.gps.view.obtion;

/**
 * 触发切换tab的线程
 */
final class TabSwitchPoster implements Runnable {
	final int index;

	TabSwitchPoster(final int index) {
		this.index = index;
	}

	@Override
	public void run() {
		ObtionDetailTable.tabHost.post(new TabSwitchTask(this));
	}
}
