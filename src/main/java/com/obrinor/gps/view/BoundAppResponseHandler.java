/*
 * Handles the reply to the bind request posted by BoundAppSubmitListener, reaching the activity
 * through that submitter. Only code 0 together with the expected "result" literal counts as
 * success, which sets the info bound flag to 1 and refreshes the buttons. Every other outcome,
 * including an unparsable reply, shows the failure toast.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BoundAppResponseHandler implements StringCallback {
    final BoundAppSubmitListener submitter;

    BoundAppResponseHandler(BoundAppSubmitListener submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onResult(String result) {
        // Runs first so the progress indicator closes on every outcome.
        this.submitter.activity.dismissProgress();
        try {
            JSONObject jsonObj = new JSONObject(result);
            // A missing "code" reads as 0 here and goes on to the result check.
            if (jsonObj.optInt("code") != 0) {
                ToastUtil.getInstance().show(R.string.conncet_detail_toast_bound_fail);
            } else if (jsonObj.optString("result").equals("成功")) {
                ToastUtil.getInstance().show(R.string.conncet_detail_toast_bound_success);
                this.submitter.activity.info.setIsBound(1);
                this.submitter.activity.refreshButtonState();
            } else {
                ToastUtil.getInstance().show(R.string.conncet_detail_toast_bound_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.getInstance().show(R.string.conncet_detail_toast_bound_fail);
        }
    }
}
