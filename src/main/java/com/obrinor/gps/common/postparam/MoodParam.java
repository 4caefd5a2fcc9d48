/*
 * Holds a long start and an int size as public fields.
 */
package com.obrinor.gps.common.postparam;

public class MoodParam {
	public long start;
	public int size;
}
