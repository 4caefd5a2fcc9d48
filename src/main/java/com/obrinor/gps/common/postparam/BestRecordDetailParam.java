/*
 * Public fields mixing int type, flag and locationId with strings bestType and uname.
 */
package com.obrinor.gps.common.postparam;

public class BestRecordDetailParam {
	public int type;
	public int flag;
	public int locationId;
    public String bestType;
	public String uname;
}
