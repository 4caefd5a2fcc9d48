/*
 * Mutable holder of two public int fields, type and size, with no logic.
 */
package com.obrinor.gps.common.postparam;

public class AdParam {
	public int type;
	public int size;
}
