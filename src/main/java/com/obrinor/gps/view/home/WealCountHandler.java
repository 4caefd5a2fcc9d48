/*
 * Response callback for the new-weal count. It needs a non-empty JSON reply with code "0" and a
 * message holding newWealCount and currentServerTime. It then saves the count and the server time
 * to preferences, and it moves the read flag and the last time only when the earlier data was
 * marked read.
 */
package com.obrinor.gps.view.home;

import android.text.TextUtils;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.utils.PrefsHelper;

import org.json.JSONObject;

class WealCountHandler extends StringResponseCallback {

    final HomeActivity activity;

    final PrefsHelper preferences;

    WealCountHandler(HomeActivity activity, PrefsHelper preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        try {
            if(!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                // getJSONObject, getString and getInt throw when a key is missing, and the catch
                // at the end swallows that along with parse errors.
                JSONObject message = json.getJSONObject("message");
                if(json.getString("code").equals("0") && message.has("newWealCount")) {
                    int newWealCount = message.getInt("newWealCount");
                    if(message.has("currentServerTime")) {
                        long currentServerTime = message.getLong("currentServerTime");
                        // Example: the flag is read (default true) and the count is 2, so the flag
                        // becomes unread and the last time takes the server time. While the flag
                        // stays unread, later replies update only the server time and the count.
                        if(preferences.getBoolean("new_weal_is_read", true)) {
                            //之前数据已读
                            if(newWealCount > 0) {
                                preferences.put("new_weal_is_read", false);
                            }
                            preferences.put("new_weal_last_time", currentServerTime);
                        }
                        preferences.put("new_weal_server_time", currentServerTime);
                        preferences.put("new_weal_count", newWealCount);
                        // The puts above take effect through this single commit.
                        preferences.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
