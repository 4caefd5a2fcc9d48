// Stand-in for the Tencent Weibo SDK's sso.AuthHelper. The stand-in's Authorize answers by itself,
// so there is no SSO receiver registered and nothing for unregister to release.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {

	public static void unregister(Context context) {
	}
}
