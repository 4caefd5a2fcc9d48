/*
 * Starts the rank list's refreshing state. onCreate posts it with a delay and onDestroy removes
 * it.
 */
package com.obrinor.gps.view.rank;

class RankDelayedRefreshRunnable implements Runnable
{
	final RankWeekActivity activity;

	RankDelayedRefreshRunnable(RankWeekActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.refreshListView.setRefreshing();
	}
}
