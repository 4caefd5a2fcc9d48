// Stand-in for the Sina Weibo SDK's ErrorInfo: the error JSON of a failed open-API request.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	public static ErrorInfo parse(String jsonString) {
		if (jsonString == null || jsonString.length() == 0) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(jsonString);
			ErrorInfo info = new ErrorInfo();
			info.error = o.optString("error");
			info.error_code = o.optString("error_code");
			info.request = o.optString("request");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
