/*
 * Tencent Weibo HTTP callback for CircleShareActivity. It first hides the progress, then casts the
 * result to ModelResult. On success it shows a success toast and finishes the activity; otherwise
 * it shows a failure toast.
 */
package com.obrinor.gps.view.circlefriend;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class ShareResultCallback implements HttpCallback {
    final CircleShareActivity activity;

    ShareResultCallback(CircleShareActivity activity) {
        this.activity = activity;
    }

    public void onResult(Object result) {
        this.activity.hideProgress();
        // A null result throws on isSuccess, and a result of another type throws on the cast. The
        // catch turns either into the same failure toast and leaves the activity open.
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
