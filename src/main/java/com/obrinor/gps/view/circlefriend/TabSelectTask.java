/*
 * Posts a switch to index tab onto the tab host's view message queue.
 */
package com.obrinor.gps.view.circlefriend;

final class TabSelectTask implements Runnable {
	final int tab;
	TabSelectTask(int to) {
		tab = to;
	}
	@Override
	public void run() {
		CircleGroupRankTable.tabHost.post(new TabSelectRunnable(this));
	}
}
