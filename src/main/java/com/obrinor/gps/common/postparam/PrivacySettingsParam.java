/*
 * Wraps a single public int showscope, which is zero until assigned.
 */
package com.obrinor.gps.common.postparam;

public class PrivacySettingsParam {
	public int showscope;
}
