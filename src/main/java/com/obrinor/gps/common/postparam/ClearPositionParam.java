/*
 * Wraps one public int state field, zero until assigned, with no behavior.
 */
package com.obrinor.gps.common.postparam;

public class ClearPositionParam {
	public int state;
}
