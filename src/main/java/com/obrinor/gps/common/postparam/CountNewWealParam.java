/*
 * Pairs a uName string with a long lastTime; both fields are public and mutable.
 */
package com.obrinor.gps.common.postparam;

public class CountNewWealParam {
	public String uName;
	public long lastTime;
}
