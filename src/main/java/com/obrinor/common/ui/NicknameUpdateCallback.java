/*
 * Handles the nickname-update response. Code 0 passes the nickname to the activity's
 * activateAccount, which continues the flow; any other code, or none (read as -1), only shows the
 * server message.
 */
package com.obrinor.common.ui;

import android.app.Activity;

import okhttp3.Response;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

class NicknameUpdateCallback extends DialogResponseCallback<JSONObject> {

    final CompleteNicknameActivity activity;
    final String nickname;

    NicknameUpdateCallback(CompleteNicknameActivity activity, Activity _activity
            , Class clazz, String nickname) {
        super(_activity, clazz);
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onResponse(JSONObject response, okhttp3.Call call, Response httpResponse) {
        if (response.optInt("code", -1) == 0) {
            activity.activateAccount(nickname);
        } else {
            ToastUtil.getInstance().show(response.optString("message"));
        }
    }
}
