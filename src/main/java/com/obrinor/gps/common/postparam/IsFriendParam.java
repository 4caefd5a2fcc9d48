/*
 * Wraps a single public uname string, which is null until assigned.
 */
package com.obrinor.gps.common.postparam;

public class IsFriendParam {
	public String uname;
}
