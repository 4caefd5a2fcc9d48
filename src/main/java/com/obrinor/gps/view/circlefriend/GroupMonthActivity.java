/*
 * Month variant of the group ranking list, which requests ranks with time type typeMonth (3).
 */
package com.obrinor.gps.view.circlefriend;

public class GroupMonthActivity extends GroupWeekActivity{
	
	@Override
	public void setTimeAndLoad(int type){
		timeType=typeMonth;
		requestRankList(type,timeType);
	}

}
