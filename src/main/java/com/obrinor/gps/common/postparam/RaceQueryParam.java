/*
 * Holds a query string with int start and size fields.
 */
package com.obrinor.gps.common.postparam;

public class RaceQueryParam {
	public String query;
	public int start;
	public int size;
}
