/*
 * Handles a finished best-record detail request by reading the parsed model from the held response
 * object, not from the result string, and passing it to the detail screen.
 */
package com.obrinor.gps.view;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.model.BestRecordDetailModel;
import com.obrinor.gps.response.BestRecordDetailResponse;

class BestRecordDetailCallback implements StringCallback {
    final UserBestRecordDetailActivity activity;
    final BestRecordDetailResponse bestRecordLoader;
    BestRecordDetailCallback(UserBestRecordDetailActivity a,BestRecordDetailResponse r){
        activity = a;
        bestRecordLoader = r;
    }
    @Override
    public void onResult(String result) {
        try {
            BestRecordDetailModel model = bestRecordLoader
                    .getBestRecordDetail();
            LogUtils.log(String.valueOf(model));
            if (model == null) {
                activity.dismissProgress();
            } else {
                activity.showBestRecord(model);
                activity.dismissProgress();
            }
        } catch (Exception msg) {
            // Exceptions are only logged; if one is thrown before dismissProgress runs, the
            // progress indicator stays up.
            msg.printStackTrace();
        }
    }
}
