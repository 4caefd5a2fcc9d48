/*
 * Year variant of the group ranking list, which requests ranks with time type typeYear (2).
 */
package com.obrinor.gps.view.circlefriend;

public class GroupYearActivity extends GroupWeekActivity{	
	 
	@Override
	public void setTimeAndLoad(int type){
		timeType=typeYear;
		requestRankList(type,timeType);
	}
	
}
