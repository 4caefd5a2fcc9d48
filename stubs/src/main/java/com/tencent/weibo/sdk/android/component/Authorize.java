// Stand-in for the Tencent Weibo SDK's Authorize screen (declared in the manifest, started for a
// result). It signs in the Tencent Weibo user set for the run or test (standin.StandInSettings,
// sdk "tweibo": id = openid, token, expiresIn, name; "auth" = ok/cancel/error): on ok it keeps
// ACCESS_TOKEN, OPEN_ID, EXPIRES_IN, AUTHORIZETIME and NAME through Util and answers RESULT_OK;
// on cancel or error it keeps nothing and answers RESULT_CANCELED.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;

import standin.StandInSettings;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StandInSettings.authAnswer("tweibo") == StandInSettings.Answer.OK) {
			StandInSettings.markSignedIn("tweibo");
			Util.saveSharePersistent(this, "ACCESS_TOKEN", StandInSettings.get("tweibo", "token"));
			Util.saveSharePersistent(this, "OPEN_ID", StandInSettings.get("tweibo", "id"));
			Util.saveSharePersistent(this, "EXPIRES_IN", StandInSettings.get("tweibo", "expiresIn", "0"));
			Util.saveSharePersistent(this, "REFRESH_TOKEN", StandInSettings.get("tweibo", "refreshToken", ""));
			Util.saveSharePersistent(this, "NAME", StandInSettings.get("tweibo", "name", ""));
			Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
