/*
 * Tencent Weibo HTTP callback that ShareClickListener uses for picture posts. It reaches
 * CircleShareActivity through the listener, hides the progress, and then either toasts success and
 * finishes the activity or toasts failure, based on ModelResult.isSuccess.
 */
package com.obrinor.gps.view.circlefriend;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class ShareWithTokenCallback implements HttpCallback {
    final ShareClickListener owner;

    ShareWithTokenCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        this.owner.activity.hideProgress();
        // Any exception from the cast or from isSuccess, including one caused by a null result,
        // ends in the failure toast with the activity left open.
        try {
            if (((ModelResult) result).isSuccess()) {
                Toast.makeText(this.owner.activity.context, this.owner.activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                this.owner.activity.finish();
            } else {
                Toast.makeText(this.owner.activity.context, this.owner.activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.owner.activity.context, this.owner.activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }

}
