/*
 * Public-field holder; uName and uname are two separate, case-distinct string fields.
 */
package com.obrinor.gps.common.postparam;

public class AddFriendParam {
	public String uName;
	public int    op;
	public String gid;
	public String type;
    public String uname;
}
