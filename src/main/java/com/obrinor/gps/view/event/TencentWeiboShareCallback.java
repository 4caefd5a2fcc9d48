/*
 * Reports a Tencent Weibo share made through ShareDialog: it hides the dialog's progress, then
 * toasts success when the ModelResult reports success and failure otherwise.
 */
package com.obrinor.gps.view.event;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class TencentWeiboShareCallback implements HttpCallback{
    final EventHistoryActivity.ShareDialog owner;

    TencentWeiboShareCallback(EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Object object) {
        owner.hideProgress();
        try {
            ModelResult model = (ModelResult) object;
            if(model.isSuccess()){
                Toast.makeText(owner.activity, owner.eventActivity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(owner.activity, owner.eventActivity.getResources()
                        .getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // A null or non-ModelResult object is caught here and shown as a failure; the toasts
            // use owner.activity as context but read their text from eventActivity's resources.
            Toast.makeText(owner.activity, owner.eventActivity.getResources()
                    .getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
