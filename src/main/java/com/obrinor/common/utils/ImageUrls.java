/*
 * Turns an image path into a full URL. An empty or null value becomes "", values starting with
 * "http" pass through unchanged, and any other value gets a fixed host prefixed.
 */
package com.obrinor.common.utils;

import android.text.TextUtils;

public class ImageUrls {

	public static String resolveImageUrl(String remoteUrl) {

		if (TextUtils.isEmpty(remoteUrl)) {

			remoteUrl = "";

		}else if(!remoteUrl.startsWith("http") && !remoteUrl.startsWith("https")) {

			remoteUrl = "http://img1.sportsapp.example" + remoteUrl;
		}

		return remoteUrl;
	}

	public static String version = "5";
}
