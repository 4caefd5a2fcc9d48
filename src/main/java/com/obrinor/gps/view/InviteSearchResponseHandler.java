/*
 * Applies a friend search reply to ChatInviteFriendActivity. On code "0" it replaces the shared
 * friends list with the Privately entries under message.users and hands the list to the adapter.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.model.Privately;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InviteSearchResponseHandler implements StringCallback {
    final ChatInviteFriendActivity activity;

    InviteSearchResponseHandler(ChatInviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        JSONObject result = null;
        try {
            result = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null && result.optString("code").equals("0")) {
            JSONObject message = result.optJSONObject("message");
            JSONArray array = message == null ? null : message.optJSONArray("users");
            // With no users the current list is kept and a fixed toast appears; a bad code or an
            // unparsable reply shows nothing.
            if (array != null && array.length() > 0) {
                this.activity.friends.clear();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        this.activity.friends.add(new Privately((JSONObject) array.get(i)));
                    } catch (JSONException e) {
                        // A bad entry is logged and skipped, so the remaining users still appear.
                        e.printStackTrace();
                    }
                }
                this.activity.friendAdapter.setFriends(this.activity.friends);
                return;
            }
            Toast.makeText(this.activity, "未搜索到对应的记录", Toast.LENGTH_SHORT).show();
        }
    }
}
