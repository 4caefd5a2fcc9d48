/*
 * Handles the server reply to adding an event history record: it hides the progress indicator,
 * finishes the activity with RESULT_OK when the reply has code 0 and a positive scoreid, shows the
 * server's result text for any other code, and otherwise re-enables the add button.
 */
package com.obrinor.gps.view.event;

import android.app.Activity;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AddEventHistoryResponseCallback implements com.obrinor.gps.task.StringCallback {
    final  AddEventHistoryActivity activity;

    AddEventHistoryResponseCallback(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        activity.dismissProgress();
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject msg = json.optJSONObject("message");
                // A missing message object yields 0, which skips the success branch and falls
                // through to re-enabling the add button.
                int scoreId = msg == null ? 0 : msg.optInt("scoreid");
                if (scoreId > 0) {
                    ToastUtil.getInstance().show("添加成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }else {
                String result = json.optString("result");
                ToastUtil.getInstance().show(result);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.addButton.setEnabled(true);
    }
}
