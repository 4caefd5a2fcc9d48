/*
 * Response callback for the unread count. When the reply's code is 0 and it holds a message
 * object, it stores in the home activity's shared friend count the new size minus the count saved
 * last time. It then saves the new size and refreshes the friend badge.
 */
package com.obrinor.gps.view.home;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读数请求监听回调
 */
class UnreadCountHandler extends StringResponseCallback{

    final HomeActivity activity;

    final PrefsHelper preferences;

    UnreadCountHandler(HomeActivity activity, PrefsHelper preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt also yields 0 when code is missing, so a reply without a code takes the
            // success branch.
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject message = json.optJSONObject("message");
                if (message == null) {
                    return;
                }
                int size = message.optInt("size");
                // Example: a saved count of 5 and a size of 8 give 3; with nothing saved, the
                // default of 0 counts the whole size as new. A size below the saved count gives a
                // negative value.
                HomeActivity.friendNum = size - preferences.getInt("count", 0);
                preferences.put("count", size).commit();
                activity.refreshFriendBadge();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
