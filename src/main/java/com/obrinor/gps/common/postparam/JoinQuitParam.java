/*
 * Three public strings, groupid, join_type and info, each null by default.
 */
package com.obrinor.gps.common.postparam;

public class JoinQuitParam {
	public String groupid;
	public String join_type;
	public String info;
}
