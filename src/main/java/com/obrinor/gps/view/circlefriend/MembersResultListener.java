package com.obrinor.gps.view.circlefriend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obrinor.gps.task.StringCallback;

/**
 * Handles the member-list reply and passes the members array to the activity only when the code
 * field is the string "0".
 */
class MembersResultListener implements StringCallback {
    final CircleMemberActivity activity;

    MembersResultListener(CircleMemberActivity paramCircleMemberActivity) {
        this.activity = paramCircleMemberActivity;
    }

    public void onResult(String paramString) {
        JSONObject localJSONObject = null;
        try {
            localJSONObject = new JSONObject(paramString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Text that is not valid JSON leaves the object null, so the list is not touched.
        if (localJSONObject == null) {
            return;
        }
        if (localJSONObject.optString("code").equals("0")) {
            JSONObject message = localJSONObject.optJSONObject("message");
            if (message == null) {
                return;
            }
            JSONArray localJSONArray = message.optJSONArray("members");
            this.activity.showMembers(localJSONArray);
        }

    }


}
