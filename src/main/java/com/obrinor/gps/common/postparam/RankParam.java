/*
 * Five public ints, size, start, time, groupid and type, with no logic.
 */
package com.obrinor.gps.common.postparam;

public class RankParam {
	public int size;
	public int start;
	public int time;
	public int groupid;
	public int type;
}
