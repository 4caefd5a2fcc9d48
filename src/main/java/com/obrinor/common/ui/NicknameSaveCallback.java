/*
 * Handles the nickname-save response for CompleteNicknameActivity. A code of 0 stores the
 * nickname, state 4 and the login type in the user preferences and notifies StateDispatcher. It
 * then uploads any saved JPush id through JPushIdUploadTask, shows a success toast and finishes
 * with RESULT_OK. Any other code, including a missing one (read as -1), only shows the server
 * message and leaves the activity open.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import okhttp3.Response;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

class NicknameSaveCallback extends DialogResponseCallback<JSONObject> {

    final CompleteNicknameActivity activity;
    final String nickname;

    NicknameSaveCallback(CompleteNicknameActivity activity, Activity _activity, Class clazz, String nickname) {
        super(_activity, clazz);
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onResponse(JSONObject response, okhttp3.Call call, Response httpResponse) {
        if (response.optInt("code", -1) == 0) {
            activity.userPrefs.getEditor()
                    .putString("nickName", nickname)
                    .putInt("state", 4)
                    .putInt("userType", activity.loginType)
                    .commit();

            StateDispatcher.getInstance().notifyProgress(activity.loginType);

            SharedPreferences preferences = activity.getSharedPreferences("jpush_id", Context.MODE_PRIVATE);
            String jpushId = preferences.getString("jpush_id", "");

            // An empty or absent JPush id skips the upload; otherwise the task receives the id and
            // the activity's user name.
            if (!TextUtils.isEmpty(jpushId)) {
                new JPushIdUploadTask(this, activity).execute(new String[]{jpushId, activity.userName});
            }

            ToastUtil.getInstance().show(R.string.login_succeed);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();

        } else {
            ToastUtil.getInstance().show(response.optString("message"));
        }
    }
}
