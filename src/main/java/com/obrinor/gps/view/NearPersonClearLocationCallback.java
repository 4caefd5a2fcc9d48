/*
 * Reports the outcome of clearing the location. It hides the progress first; a success toast then
 * closes the activity, while a failure toast leaves it open for another attempt.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.response.NearPersonResponse;
import com.obrinor.gps.task.StringCallback;

class NearPersonClearLocationCallback implements StringCallback {
    final NearPersionActivity activity;
    final NearPersonResponse response;

    NearPersonClearLocationCallback(NearPersionActivity activity, NearPersonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String string) {
        this.activity.dismissProgress();
        // Success is read from the parsed response object, not from the raw string.
        if (this.response.isSuccess()) {
            MyApplication.getInstance().showToast("位置清除成功");
            this.activity.finish();
        } else {
            MyApplication.getInstance().showToast("位置清除失败");
        }
    }
}
