/*
 * Reports the outcome of a text share request by casting the result to ModelResult and showing a
 * success or failure toast from string resources.
 */
package com.obrinor.gps.view.circlefriend;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * Same handling as ShareResultCallback. Progress is always hidden, and only a successful
 * ModelResult closes the screen.
 */
class TextShareResultCallback implements HttpCallback {
    final CircleShareActivity activity;

    TextShareResultCallback(CircleShareActivity activity) {
        this.activity = activity;
    }

    public void onResult(Object result) {
        this.activity.hideProgress();
        // A null result or one of another type throws inside the try and is reported as a failure
        // instead of crashing.
        try {
            if (((ModelResult) result).isSuccess()) {
                Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                this.activity.finish();
            } else {
                Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }



}
