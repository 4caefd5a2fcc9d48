/*
 * Callback for the user-info request. On success it reads the profile object under "result", fills
 * defaults for missing body sizes and stores every field in the activity's user-info preferences.
 * It then refreshes the activity's views. The activity is marked as having loaded its account
 * before the payload is checked.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obrinor.common.net.callback.DialogResponseCallback;
import okhttp3.Response;
import okhttp3.Call;
import com.obrinor.common.utils.LogUtils;

import org.json.JSONObject;

class UserInfoResponseHandler extends DialogResponseCallback<JSONObject> {
    final UserInfoSettingActivity activity;

    /**
     * context and clazz go straight to DialogResponseCallback; activity is the screen whose
     * preferences and views are updated.
     */
    UserInfoResponseHandler(UserInfoSettingActivity activity, Activity context, Class clazz) {
        super(context, clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, Call call,
                          Response httpResponse) {
        LogUtils.logError(result.toString());
        if (result != null) {
            // This is set before the "result" lookup, so a response without that object still
            // counts as loaded but changes no stored values.
            this.activity.accountLoaded = true;
            JSONObject response = result.optJSONObject("result");
            if (response == null) {
                return;
            }
            // optString and optInt return "" and 0 for absent keys, so missing fields overwrite
            // the stored ones with those values.
            String headPic = response.optString("headPhoto");
            String nickName = response.optString("nickname");
            String mobile = response.optString("mobile");
            String zoneName = response.optString("zoneName");
            int sex = response.optInt("sex");
            int height = response.optInt("height");
            int weight = response.optInt("weight");
            // Zero stands for a missing size. For example, height 0 and weight 72 are stored as
            // 170 and 72, so stored sizes are never 0.
            if (height == 0) {
                height = 170;
            }
            if (weight == 0) {
                weight = 60;
            }
            int state = response.optInt("state");
            int verifiedState = response.optInt("verifiedState");
            SharedPreferences.Editor editor = this.activity.userInfo.getEditor();
            editor.putString("headPic", headPic);
            editor.putInt("height", height);
            editor.putString("nickName", nickName);
            editor.putString("mobile", mobile);
            editor.putInt("weight", weight);
            editor.putString("zoneName", zoneName);
            editor.putInt("sex", sex);
            editor.putInt("state", state);
            editor.putInt("verifiedState", verifiedState);
            editor.commit();
            // Views are refreshed only after commit has written the values.
            this.activity.updateViews();
        }
    }
}
