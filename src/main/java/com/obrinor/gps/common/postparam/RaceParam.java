/*
 * Holds int start and size with a string op, all public fields.
 */
package com.obrinor.gps.common.postparam;

public class RaceParam {
	public int start;
	public int size;
	public String op;
}
