/*
 * Parses the join-request response as JSON. When its code is 0, it shows a success toast and
 * closes the screen.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入圈子响应处理器。
 *
 */
class JoinApplyCallback implements StringCallback {

    final GroupJoinTest activity;

    JoinApplyCallback(GroupJoinTest activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            // Any other code leaves the screen open with no message.
            if (code == 0) {
                MyApplication.getInstance().showToast("申请成功");
                activity.finish();
            }
        } catch (JSONException e) {
            // A body that is not valid JSON, or that has a missing or non-numeric code, is only
            // logged here.
            e.printStackTrace();
        }
    }

}
