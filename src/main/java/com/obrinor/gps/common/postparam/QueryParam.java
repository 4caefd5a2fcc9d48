/*
 * Holds a query string with int start, size and type fields.
 */
package com.obrinor.gps.common.postparam;

public class QueryParam {
	public String query;
	public int start;
	public int size;
	public int type;
}
