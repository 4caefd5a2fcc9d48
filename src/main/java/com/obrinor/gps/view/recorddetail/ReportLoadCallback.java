/*
 * Loads a friend's treadmill record from a single-record response and fills its views. If the
 * response or the record is missing, it hides progress and opens the brand link instead.
 */
package com.obrinor.gps.view.recorddetail;

import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.task.StringCallback;

class ReportLoadCallback implements StringCallback {

    final TreadmillDetailRecordFriend friend;
    final SingleRecordResponse response;

    ReportLoadCallback(
            TreadmillDetailRecordFriend friendPage,
            SingleRecordResponse singleResult) {

        this.friend = friendPage;
        this.response = singleResult;
    }

    @Override
    public void onResult(String json) {

        if (response == null || response.getSingleRecord() == null) {
            friend.dismissProgress();
            friend.openBrandLink();
            return;
        }

        try {
            friend.self.dismissProgress();
            // The record's service id is set to the report history's own id before the views are
            // filled.
            friend.record = response.getSingleRecord().getReportHistory();
            friend.record.setServiceid(response.getSingleRecord().getReportHistory().getId());
            friend.self.fillViews();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the fill succeeds or throws; the early return above dismisses it itself.
            friend.dismissProgress();
        }
    }

}
