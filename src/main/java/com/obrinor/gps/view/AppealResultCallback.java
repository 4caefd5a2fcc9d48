/*
 * Handles the server reply to an appeal submission. It closes the progress dialog, then reads the
 * "code" field of the JSON reply to pick a success or error toast. It finishes the activity only
 * on success.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AppealResultCallback implements StringCallback
{
    final AppealActivity activity;

    AppealResultCallback(AppealActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(String res)
    {
        // Dismissed before parsing, so the dialog closes even when the reply is not valid JSON.
        activity.dismissProgress();
        try
        {
            JSONObject jsonObject = new JSONObject(res);
            // optInt yields 0 when "code" is missing or not a number, so {"code":1} shows the
            // error toast but {} counts as success.
            if (jsonObject.optInt("code") == 0)
            {
                ToastUtil.getInstance().show(R.string.appeal_toast_success);
                activity.finish();
            } else
            {
                ToastUtil.getInstance().show(R.string.appeal_toast_error);
            }
        } catch (JSONException e)
        {
            // Invalid JSON only prints the stack trace and shows no toast.
            e.printStackTrace();
        }
    }
}
