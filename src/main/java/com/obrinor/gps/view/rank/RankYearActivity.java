/*
 * Yearly ranking tab: same list as the base, requested with time range 2.
 */
package com.obrinor.gps.view.rank;

public class RankYearActivity extends RankWeekActivity
{
	@Override
	public void requestRank(int rankType)
	{
		timeRange = 2;
		fetchRank(rankType, timeRange);
	}
}
