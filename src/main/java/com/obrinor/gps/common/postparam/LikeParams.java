/*
 * Holds a String id with int op and type, unlike the long ids elsewhere.
 */
package com.obrinor.gps.common.postparam;

public class LikeParams {
	public String id;
	public int op;
	public int type;
}
