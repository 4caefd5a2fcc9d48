/*
 * Holds int start and size as public, mutable fields with no logic.
 */
package com.obrinor.gps.common.postparam;

public class WaterMarkParam {
	public int start;
	public int size;
}
