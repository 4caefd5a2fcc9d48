/*
 * Handles the Tencent Weibo reply to a text share. It hides the activity's sharing progress first
 * in every case. On a successful result it broadcasts the finish with code 1, shows the success
 * toast and closes the activity. Otherwise it shows the failure toast and leaves the activity
 * open.
 */
package com.obrinor.gps.view.weal;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class TextWeiboResultCallback implements HttpCallback {
    final WealCustomShareActivity activity;

    TextWeiboResultCallback(WealCustomShareActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.dismissSharingProgress();
        try {
            // The cast throws if result is null or not a ModelResult; the catch turns that into
            // the same failure toast.
            if(((ModelResult)result).isSuccess()){
                activity.sendShareFinishBroadcast(1);
                Toast.makeText(activity.context, activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                activity.finish();
            }else{
                Toast.makeText(activity.context, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
