/*
 * Reports the outcome of a Tencent Weibo share started from EventHistoryActivity: it hides the
 * progress indicator and toasts success only when the returned ModelResult says so.
 */
package com.obrinor.gps.view.event;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class EventHistoryShareCallback implements HttpCallback {
    final EventHistoryActivity activity;

    EventHistoryShareCallback(EventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        activity.dismissProgress();
        try {
            ModelResult model = (ModelResult) object;
            if(model.isSuccess()){
                Toast.makeText(activity, activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, activity.getResources()
                        .getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Any failure reading the result, such as a null or non-ModelResult object, shows the
            // same failure toast.
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
