/*
 * Holds long sportId and start with int size, direction and flag fields.
 */
package com.obrinor.gps.common.postparam;

public class SportParam {
	public long sportId;
	public int size;
	public int direction;
	public long start;
	public int flag;
}
