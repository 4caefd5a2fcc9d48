/*
 * Tencent Weibo HTTP callback that ShareClickListener uses for text-only posts. It reaches
 * CircleShareActivity through the listener, hides the progress, and then either toasts success and
 * finishes the activity or toasts failure, based on ModelResult.isSuccess.
 */
package com.obrinor.gps.view.circlefriend;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class ShareWithoutTokenCallback implements HttpCallback {
    final ShareClickListener owner;

    ShareWithoutTokenCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        this.owner.activity.hideProgress();
        // A wrong result type or a null result throws inside the try; the catch shows the failure
        // toast and the activity stays open.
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
