/*
 * Selects the tab index held by its owning switch runnable, running on the tab host's queue.
 */
package com.obrinor.gps.view.rank;

class RankTabSelectRunnable implements Runnable
{
	final RankTabSwitchRunnable owner;

	RankTabSelectRunnable(RankTabSwitchRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		FriendRankTabActivity.tabHost.setCurrentTab(owner.position);
	}
}
