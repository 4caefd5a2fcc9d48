package com.obrinor.bluetooth.data;

import com.google.gson.Gson;

/**
 * The device description in the body of the reply to request 16; deviceType 259 is a watch.
 */
public class BltSysInfo {

	public int deviceType;
	public String deviceBrand;
	public String deviceModel;

	public BltSysInfo parse(String json) {
		BltSysInfo info = new Gson().fromJson(json, BltSysInfo.class);
		return info != null ? info : this;
	}
}
