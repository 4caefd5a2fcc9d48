/*
 * Loads the pace tab's points from a single-record response by building points from the report
 * history and then loading local points with true. Progress is hidden on every path.
 */
package com.obrinor.gps.view.recorddetail;

import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.task.StringCallback;

class PaceCallback implements StringCallback {

    final RecordDetailPace pace;
    final SingleRecordResponse response;

    PaceCallback(RecordDetailPace detailPace, SingleRecordResponse singleResult) {

        this.pace = detailPace;
        this.response = singleResult;
    }

    @Override
    public void onResult(String json) {

        // A null response or a null single record only hides progress.
        if (response == null || response.getSingleRecord() == null) {
            pace.dismissProgress();
            return;
        }

        try {
            RecordDetailModel entry = response.getSingleRecord().getReportHistory();

            pace.buildPoints(entry);
            pace.loadLocalPoints(true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally hides progress both on success and when buildPoints or loadLocalPoints
            // throws.
            pace.dismissProgress();
        }

    }

}
