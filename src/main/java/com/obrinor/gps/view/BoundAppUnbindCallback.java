/*
 * Handles the server reply to an unbind request from the detail screen. The unbind counts as done
 * only when the JSON code is 0 and the "result" text is exactly "成功". On success the model is
 * marked unbound with -1 and the button is redrawn. Every other outcome, including unparsable
 * JSON, shows the failure toast.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BoundAppUnbindCallback implements StringCallback {
    final BoundAppDetailActivity activity;

    BoundAppUnbindCallback(final BoundAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // Hidden before any parsing, so the indicator also closes when the reply is bad.
        activity.dismissProgress();
        try {
            JSONObject jResult = new JSONObject(result);
            int code = jResult.optInt("code");
            // optInt gives 0 when "code" is missing, so a reply without a code goes on to the
            // result-text check.
            if (0 != code) {
                ToastUtil.getInstance().show(
                        R.string.conncet_detail_toast_unbound_fail);
                return;
            }
            String message = jResult.optString("result");
            if ("成功".equals(message)) {
                ToastUtil.getInstance().show(
                        R.string.conncet_detail_toast_unbound_success);
                // -1 is the not-bound value that BoundAppDetailBindListener tests, so the next
                // press binds again.
                activity.info.setIsBound(-1);
                activity.refreshButtonState();
            } else {
                ToastUtil.getInstance().show(
                        R.string.conncet_detail_toast_unbound_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.getInstance().show(R.string.conncet_detail_toast_unbound_fail);
        }
    }
}
