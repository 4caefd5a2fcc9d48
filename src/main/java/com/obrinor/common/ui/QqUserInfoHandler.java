/*
 * Reads the QQ profile reply and keeps the avatar, nickname and a sex code on the activity. It
 * adds them to the login params and passes the params to loginWithServer.
 */
package com.obrinor.common.ui;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoHandler extends StringResponseCallback {
    final ThirdPartyLoginActivity activity;
    final JSONObject params;

    QqUserInfoHandler(final ThirdPartyLoginActivity activity, final JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(final String response, final Call call, final Response httpResponse) {
        try {
            JSONObject jb = new JSONObject(response);
            LogUtils.logError(response);
            // getString throws when a field is missing, so one absent field skips all three puts
            // below.
            activity.tempAvatarUrl = jb.getString("figureurl_1");
            activity.tempNickname = jb.getString("nickname");
            String sex = jb.getString("gender");
            // "男" maps to "1" and "女" to "2". Any other gender leaves tempUnionId as it was.
            if (sex.equals("男")) {
                activity.tempUnionId = "1";
            } else if (sex.equals("女")) {
                activity.tempUnionId = "2";
            }
            params.put("outerName", activity.tempNickname);
            params.put("logoUrl", activity.tempAvatarUrl);
            params.put("sex", activity.tempUnionId);
            activity.loginWithServer(params);

        } catch (JSONException e) {
            e.printStackTrace();
            // The login still proceeds, with params lacking the profile fields.
            activity.loginWithServer(params);
        }
    }

}
