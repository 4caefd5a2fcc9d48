/*
 * Response callback for the user profile. It reads the result object from the JSON reply and
 * writes the profile fields into the home activity's user-info preferences in one commit.
 */
package com.obrinor.gps.view.home;

import android.app.Activity;
import android.content.SharedPreferences;

import okhttp3.Response;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.common.utils.LogUtils;

import org.json.JSONObject;

class UserInfoHandler extends DialogResponseCallback<JSONObject> {

    final HomeActivity homeActivity;

    UserInfoHandler(HomeActivity homeActivity,Activity activity,Class clazz) {
        super(activity,clazz);
        this.homeActivity = homeActivity;
    }

    @Override
    public void onResponse(JSONObject result, okhttp3.Call call, Response response) {
        LogUtils.logError(String.valueOf(result));
        if (result != null) {
            JSONObject mResult = result.optJSONObject("result");
            // A reply without a result object leaves the stored profile untouched.
            if (mResult == null) {
                return;
            }
            // Missing text fields are stored as optString's default rather than skipped, so they
            // overwrite earlier values.
            String headPic = mResult.optString("headPhoto");
            String nickName = mResult.optString("nickname");
            String mobile = mResult.optString("mobile");
            String zoneName = mResult.optString("zoneName");
            int sex = mResult.optInt("sex");
            int height = mResult.optInt("height");
            int weight = mResult.optInt("weight");
            int state = mResult.optInt("state");
            int verifiedState = mResult.optInt("verifiedState");
            // optInt gives 0 for missing or non-numeric values, so a height or weight of 0 is
            // replaced by 170 or 60. Sex, state and verified state are stored as read, 0 included.
            if(height == 0) {height = 170;}
            if(weight == 0) {weight = 60;}
            SharedPreferences.Editor editor = homeActivity.userInfo.getEditor();
            editor.putString("headPic", headPic);
            editor.putInt("height", height);
            editor.putString("nickName", nickName);
            editor.putString("mobile", mobile);
            editor.putInt("weight", weight);
            editor.putString("zoneName", zoneName);
            editor.putInt("sex", sex);
            editor.putInt("state", state);
            editor.putInt("verifiedState", verifiedState);
            // commit writes synchronously, so all nine values are saved together before this
            // method returns.
            editor.commit();
        }
    }
}
