/*
 * Monthly ranking tab: same list as the base, requested with time range 3.
 */
package com.obrinor.gps.view.rank;

public class RankMonthActivity extends RankWeekActivity
{
	@Override
	public void requestRank(int rankType)
	{
		timeRange = 3;
		fetchRank(rankType, timeRange);
	}
}
