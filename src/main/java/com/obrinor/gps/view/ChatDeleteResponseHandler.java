/*
 * Handles the reply to deleting one chat message. Code "0" removes the entry through
 * removeMessageLocally, and anything else shows the deletion-failure toast.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ChatDeleteResponseHandler implements StringCallback {
    final ChatActivity activity;
    /**
     * The index is fixed when the handler is built and passed unchanged to removeMessageLocally
     * when the reply arrives.
     */
    final int position;

    ChatDeleteResponseHandler(ChatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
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
        if (result.optString("code").equals("0")) {
            this.activity.removeMessageLocally(this.position);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.pm_del_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
