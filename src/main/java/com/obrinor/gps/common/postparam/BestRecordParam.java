/*
 * Pairs a uname string with an int type, both as public fields.
 */
package com.obrinor.gps.common.postparam;

public class BestRecordParam {
	public String uname;
	public int type;
}
