/*
 * Holds int sportType, currentPage and size as public fields.
 */
package com.obrinor.gps.common.postparam;

public class WealParam {
	public int sportType;
	public int currentPage;
	public int size;
}
