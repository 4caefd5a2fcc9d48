/*
 * Runs on a background thread and posts a RankTabSelectRunnable that carries the target position
 * to the tab host.
 */
package com.obrinor.gps.view.rank;

final class RankTabSwitchRunnable implements Runnable
{
	final int position;

	RankTabSwitchRunnable(int position) {
		this.position = position;
	}

	@Override
	public void run()
	{
		FriendRankTabActivity.tabHost.post(new RankTabSelectRunnable(this));
	}
}
