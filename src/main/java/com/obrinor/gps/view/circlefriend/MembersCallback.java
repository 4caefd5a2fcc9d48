/*
 * Parses the member list response, appends each member to the group detail screen's members list
 * and then has the screen show the member avatars.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.model.Members;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找所有成员回调。
 *
 */
class MembersCallback implements StringCallback {

    final GroupDetailActivity activity;

    MembersCallback(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(String content) {
        JSONObject obj = null;
        try {
            obj =new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The code is compared as text, so both 0 and "0" in the JSON pass. A body that failed to
        // parse leaves obj null, and nothing happens.
        if (obj != null && obj.optString("code").equals("0")) {
            JSONObject member = obj.optJSONObject("message");
            if (member == null)
                return;
            JSONArray users = member.optJSONArray("members");
            if (users == null || users.length() <= 0)
                return;
            for (int i = 0; i < users.length(); i++) {
                try {
                    // Members are added to whatever the list already holds. An element that fails
                    // to read is logged and skipped.
                    activity.members.add(new Members((JSONObject) users.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Avatars are shown only when the members array had at least one element.
            activity.showMemberAvatars();
        }
    }

}
