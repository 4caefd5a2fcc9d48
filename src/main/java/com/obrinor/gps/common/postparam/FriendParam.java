/*
 * Holds a long start, an int size and an int direction as public fields.
 */
package com.obrinor.gps.common.postparam;

public class FriendParam {
	public long start;
	public int    size;
	public int direction;
}
