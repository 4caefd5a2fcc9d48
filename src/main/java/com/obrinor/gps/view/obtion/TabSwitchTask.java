/*
 * When run, selects the tab at the poster's index on the static ObtionDetailTable.tabHost.
 */
package com.obrinor.gps.view.obtion;

class TabSwitchTask implements Runnable {
	final TabSwitchPoster task;

	TabSwitchTask(TabSwitchPoster task) {
		this.task = task;
	}

	@Override
	public void run() {
		ObtionDetailTable.tabHost.setCurrentTab(task.index);
	}
}
