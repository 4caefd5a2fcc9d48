package com.obrinor.common;

import com.obrinor.common.utils.ImageUrls;

/**
 * Build-time switches and the third-party app ids. The ids are placeholders: put the real ones
 * here before a release build.
 */
public class AppConfig {

	public static final boolean DEBUG = false;

	/** 0 off, 1 logcat only, 2 file only, 3 logcat and file. */
	public static int logLevel = 1;
	public static int logMode = logLevel;
	public static boolean gpsLogEnabled = false;

	public static boolean traceMethods = false;
	public static boolean strictMode = false;

	/** Value of the "App" request header. */
	public static final String APP = ImageUrls.version;
	public static final String APP_HEADER = APP;

	public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
	public static final String SINA_APP_KEY = "SINA_APP_KEY_PLACEHOLDER";
	public static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
}
