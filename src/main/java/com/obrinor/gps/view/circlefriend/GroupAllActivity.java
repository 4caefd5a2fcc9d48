/*
 * Rank list like GroupWeekActivity, except it always loads with time type 1.
 */
package com.obrinor.gps.view.circlefriend;

public class GroupAllActivity extends GroupWeekActivity{
	@Override
	public void setTimeAndLoad(int plus) {
		timeType = 1;
		requestRankList(plus, timeType);
	}
}
