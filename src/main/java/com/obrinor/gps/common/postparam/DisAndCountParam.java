/*
 * Wraps a single public uName string, which is null until assigned.
 */
package com.obrinor.gps.common.postparam;

public class DisAndCountParam {
	public String uName;
}
