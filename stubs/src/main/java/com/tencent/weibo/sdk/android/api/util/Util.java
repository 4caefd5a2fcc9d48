// Stand-in for the Tencent Weibo SDK's api.util.Util: the SDK's own persisted sign-in values
// (ACCESS_TOKEN, OPEN_ID, EXPIRES_IN, AUTHORIZETIME ...) in its preferences file.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {

	private static final String PREFS = "ANDROID_SDK";

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean saveSharePersistent(Context context, String key, String value) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
