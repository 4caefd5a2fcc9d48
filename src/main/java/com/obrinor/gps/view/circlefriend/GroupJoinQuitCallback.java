/*
 * Handles the server reply to GroupDetailActivity's join or leave request. Only code 0 acts, with
 * a toast, a join-button update and a member-count change.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入或退出圈子响应处理器。
 *
 */
class GroupJoinQuitCallback implements StringCallback {

    final GroupDetailActivity activity;

    GroupJoinQuitCallback(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == 0) {
                // joined false means the request was a join, giving button state 1 and a change of
                // +1; true means a leave, giving state 0 and -1.
                if (!activity.joined) {
                    MyApplication.getInstance().showToast("加入成功");
                    activity.updateJoinButton(1);
                    activity.memberChangeCount = 1;
                } else {
                    MyApplication.getInstance().showToast("退出成功");
                    activity.updateJoinButton(0);
                    activity.memberChangeCount = -1;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "code" is only logged, and non-zero codes are ignored
            // silently.
            e.printStackTrace();
        }
    }

}
