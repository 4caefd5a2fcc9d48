/*
 * Handles the reply to a clear-all chat request. Code "0" empties the activity's message list and
 * hands it back to the adapter, and anything else shows a deletion-failure toast.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ChatClearResponseHandler implements StringCallback {
    final ChatActivity activity;

    ChatClearResponseHandler(ChatActivity activity) {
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
        // An unparsable reply leaves result null and takes this failure path.
        if (result == null) {
            Toast.makeText(this.activity, this.activity.getString(R.string.pm_del_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // optString turns a numeric 0 into "0", so both forms count as success.
        if (result.optString("code").equals("0")) {
            this.activity.messages.clear();
            this.activity.chatAdapter.setMessages(this.activity.messages);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.pm_del_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
