/*
 * Loads chat history from a server reply into ChatActivity. On code "0" it replaces the shared
 * messages list with the Privately entries under message.pms, reverses their order and hands the
 * list to the chat adapter.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.model.Privately;
import com.obrinor.gps.task.StringCallback;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatHistoryResponseHandler implements StringCallback {
    final ChatActivity activity;

    ChatHistoryResponseHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String sResult) {
        JSONObject result = null;
        try {
            result = new JSONObject(sResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null && result.optString("code").equals("0")) {
            JSONObject message = result.optJSONObject("message");
            JSONArray array = message == null ? null : message.optJSONArray("pms");
            // A missing or empty pms array leaves the current messages untouched.
            if (array != null && array.length() > 0) {
                this.activity.messages.clear();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        this.activity.messages.add(new Privately((JSONObject) array.get(i)));
                    } catch (JSONException e) {
                        // A bad entry is logged and skipped, so the rest still load.
                        e.printStackTrace();
                    }
                }
                // This flips the server's order, e.g. [m3, m2, m1] becomes [m1, m2, m3].
                Collections.reverse(this.activity.messages);
                if (this.activity.messages.size() > 0) {
                    this.activity.chatAdapter.setMessages(this.activity.messages);
                }
            }
        }
    }
}
