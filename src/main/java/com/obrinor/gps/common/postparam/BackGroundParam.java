/*
 * Holds a single public int backgroundid, with no validation or behavior.
 */
package com.obrinor.gps.common.postparam;

public class BackGroundParam {
	public int backgroundid;
}
