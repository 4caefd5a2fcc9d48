/*
 * Holds a user name, a size, a start value and a direction as public fields.
 */
package com.obrinor.gps.common.postparam;

public class RankFriendParam {

	public String uName;
	public int size;
	public long start;
	public int direction;

}
