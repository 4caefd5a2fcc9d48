/*
 * Holds a uname string with int start and size fields.
 */
package com.obrinor.gps.common.postparam;

public class UserFriendsParam {
	public String uname;
	public int start;
	public int size;
}
