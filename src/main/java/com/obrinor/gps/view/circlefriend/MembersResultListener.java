/*
 * Callback for a circle-members request that parses the response string as JSON. Only when the
 * "code" field equals "0" does it pass the "members" array from the "message" object to
 * CircleMemberActivity.showMembers; any other response is dropped without notice.
 */
package com.obrinor.gps.view.circlefriend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obrinor.gps.task.StringCallback;

class MembersResultListener implements StringCallback {
    final CircleMemberActivity activity;

    MembersResultListener(CircleMemberActivity activity) {
        this.activity = activity;
    }

    public void onResult(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Text that is not valid JSON leaves json null, so a bad response ends here after its
        // stack trace is printed.
        if (json == null) {
            return;
        }
        if (json.optString("code").equals("0")) {
            JSONObject message = json.optJSONObject("message");
            if (message == null) {
                return;
            }
            // optJSONArray returns null when "members" is absent, so showMembers can be called
            // with null.
            JSONArray members = message.optJSONArray("members");
            this.activity.showMembers(members);
        }

    }


}
