/*
 * Holds int start and size as public, mutable fields with no logic.
 */
package com.obrinor.gps.common.postparam;

public class PrivateParam {
	public int start;
	public int size;
}
