/*
 * Has FriendParam's start, size and direction fields plus a uName string.
 */
package com.obrinor.gps.common.postparam;

public class FriendRecordsParam {
	public String uName;
	public long start;
	public int    size;
	public int direction;
}
