/*
 * Switches the shared tab host to the tab index held by its TabSelectTask.
 */
package com.obrinor.gps.view.circlefriend;

class TabSelectRunnable implements Runnable {
	final TabSelectTask task;
	TabSelectRunnable(TabSelectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		CircleGroupRankTable.tabHost.setCurrentTab(task.tab);
	}
}
