/*
 * Holds query, province and area strings with int type, start and size.
 */
package com.obrinor.gps.common.postparam;

public class SearchGroupParam {
	public String query;
	public int type;
	public String province;
	public String area;
	public int start;
	public int size;
}
