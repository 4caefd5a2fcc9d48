package com.obrinor.bluetooth.data;

import com.google.gson.Gson;

/**
 * The JSON envelope exchanged with a paired device over classic Bluetooth: type 8 is a request
 * (reqType says which), type 16 a reply (respType), and body the payload as JSON text.
 */
public class BltData {

	public int type;
	public int reqType;
	public int respType;
	public String body;

	public BltData parse(String json) {
		return new Gson().fromJson(json, BltData.class);
	}

	public String getJsonString() {
		return new Gson().toJson(this);
	}
}
