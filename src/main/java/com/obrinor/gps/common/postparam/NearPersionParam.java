/*
 * Holds paging ints, sex and direction, plus float longitude and latitude values.
 */
package com.obrinor.gps.common.postparam;

public class NearPersionParam {
	public int size;
	public int start;
	public int sex;
	public float longitude;
	public float latitude;
	public int direction;
}
