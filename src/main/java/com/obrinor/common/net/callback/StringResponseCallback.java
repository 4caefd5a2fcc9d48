/*
 * Returns the raw response body as a String and checks it for code 12. onResult passes every
 * result to onStringResult. When the body is JSON with code 12, given as a number or a string, it
 * shows a toast, clears the stored user info through the first tracked activity, opens the login
 * screen and exits the app. A body that is not JSON is logged and ignored.
 */
package com.obrinor.common.net.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import okhttp3.Response;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.ToastUtil;


import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringResponseCallback extends ResponseCallback<String> {
    @Override
    public String parseResponse(Response response) throws Exception {
        // The body is read once here, so later steps use only the returned String.
        return response.body().string();
    }

    @Override
    public void onResult(@Nullable String result, @Nullable Exception e) {
        // Every result goes through onStringResult, so override that.
        onStringResult(result, e);
    }

    public void onStringResult(@Nullable String result, @Nullable Exception e) {
        // This calls ResponseCallback's empty onResult; a subclass that overrides onStringResult
        // loses the code-12 handling unless it calls super.
        super.onResult(result, e);
        JSONObject object;
        try {
            // A null or empty result skips the check.
            if (!TextUtils.isEmpty(result)) {
                object = new JSONObject(result);
                if (object.optInt("code", -1) == 12 || object.optString("code").equals("12")) {
                    ToastUtil.getInstance().show("授权过期,请重新登录");
                    Activity target = null;
                    // With no tracked activities, only the toast is shown; nothing is cleared and
                    // the app does not exit.
                    if (MyApplication.getInstance().getActivities().size() > 0) {
                        target = MyApplication.getInstance().getActivities().get(0);
                        SharedPreferences sp = target.getSharedPreferences(
                                "user_info", target.MODE_PRIVATE);
                        UserShareHelper.clearAll(target, sp);
                        LoginFragment.loginPending = false;
                        Intent intent = new Intent(target, LoginActivity.class);
                        target.startActivity(intent);
                        MyApplication.getInstance().exitApp();
                    }

                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }
}
