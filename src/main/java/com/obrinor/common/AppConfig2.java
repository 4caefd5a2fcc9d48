package com.obrinor.common;

/**
 * Keys and redirect addresses for sign-in, sharing, feedback and crash reporting. Placeholders:
 * put the real ones here before a release build.
 */
public class AppConfig2 {

	public static final String WX_APP_ID = AppConfig.WECHAT_APP_ID;
	public static final String WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";

	public static final String SINA_APP_KEY = AppConfig.SINA_APP_KEY;
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	public static final String QQ_APP_ID = AppConfig.QQ_APP_ID;
	/** oauth_consumer_key of the QQ open API: the QQ app id. */
	public static final String oauthConsumerKey = QQ_APP_ID;

	public static final String TENCENT_WEIBO_APP_KEY = "TENCENT_WEIBO_APP_KEY_PLACEHOLDER";

	public static final String feedbackAppKey = "FEEDBACK_APP_KEY_PLACEHOLDER";
	public static final String buglyAppId = "BUGLY_APP_ID_PLACEHOLDER";
}
