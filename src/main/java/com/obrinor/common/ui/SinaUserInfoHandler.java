/*
 * Reads the Sina Weibo profile reply into the activity's avatar, nickname and sex fields. It
 * copies them into the login params and calls loginWithServer.
 */
package com.obrinor.common.ui;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.utils.LogUtils;

import org.json.JSONObject;

class SinaUserInfoHandler extends StringResponseCallback {
    final ThirdPartyLoginActivity activity;
    final JSONObject params;

    SinaUserInfoHandler(final ThirdPartyLoginActivity activity, final JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(final String response, final Call call, final Response httpResponse) {
        try {
            LogUtils.logError(response);
            JSONObject jb = new JSONObject(response);
            // optString turns missing fields into empty strings, so unlike the QQ handler a
            // partial profile still fills params.
            activity.tempAvatarUrl = jb.optString("profile_image_url");
            activity.tempNickname = jb.optString("screen_name");
            String sex = jb.optString("gender");
            // "m" gives "1" and "f" gives "2". Other values leave tempUnionId unchanged.
            if (sex.equals("m")) {
                activity.tempUnionId = "1";
            } else if (sex.equals("f")) {
                activity.tempUnionId = "2";
            }
            params.put("outerName", activity.tempNickname);
            params.put("logoUrl", activity.tempAvatarUrl);
            params.put("sex", activity.tempUnionId);
            activity.loginWithServer(params);

        } catch (Exception e) {
            // Any failure, including unparseable JSON, still continues the login with params as
            // they were.
            activity.loginWithServer(params);
        }

    }

}
