/*
 * Callback for the request that flips the user's registration for a match, showing progress when
 * it starts. It reads the "code" field of the JSON reply. Only when that code is 0 does it toggle
 * registerStatus between 0 and 1 and ask the activity to update its sign-up status display.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.net.request.RequestInfo;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class MatchToggleCallback extends StringResponseCallback {

    final MatchDetailActivity activity;

    MatchToggleCallback(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(RequestInfo requestInfo) {
        super.onStart(requestInfo);
        activity.showProgress();
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        try {
            JSONObject json = new JSONObject(response);
            // getInt throws JSONException when "code" is missing or not a number. That case, like
            // malformed JSON, lands in the catch and leaves registerStatus unchanged.
            int status = json.getInt("code");
            if (status == 0) {
                // Flip the registration state on success
                switch (activity.registerStatus) {
                    case 0:
                        activity.registerStatus = 1;
                        activity.hideProgressDelayed();
                        break;
                    case 1:
                        activity.registerStatus = 0;
                        activity.hideProgressDelayed();
                        break;
                    // A status other than 0 or 1 stays as it is, but updateSignUpStatus still runs
                    // afterwards.
                    default:
                        break;
                }
                activity.updateSignUpStatus();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block whether the code was 0, was non-zero, or the JSON failed to
        // parse.
        activity.dismissProgress();
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        activity.dismissProgress();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
