/*
 * Three public strings, mobile, suggestion and email, each null by default.
 */
package com.obrinor.gps.common.postparam;

public class SuggestParam {
	public String mobile;
	public String suggestion;
	public String email;
}
