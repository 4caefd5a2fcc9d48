/*
 * Five public ints, sportType, start, size, time and type, with no behavior.
 */
package com.obrinor.gps.common.postparam;

public class RankWeekParam {
	public int sportType;
	public int start;
	public int size;
	public int time;
	public int type;
}
