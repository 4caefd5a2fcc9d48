package com.obrinor.gps.view;

import android.content.Context;

import com.obrinor.gps.application.MyApplication;

/**
 * Reads the signed-in user's "user_info" preferences (authCode, uName, nickName, headPic ...).
 */
public class PrefsHelper {

	public static String getString(String key, String defValue) {
		return MyApplication.getInstance()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString(key, defValue);
	}
}
