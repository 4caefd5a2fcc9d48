/*
 * All-time ranking tab: same list as the base, requested with time range 1.
 */
package com.obrinor.gps.view.rank;

public class RankAllActivity extends RankWeekActivity
{

	@Override
	public void requestRank(final int rankType)
	{
		timeRange = 1;
		fetchRank(rankType, timeRange);
	}
}
