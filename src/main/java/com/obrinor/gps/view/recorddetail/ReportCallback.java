/*
 * Handles the friend-report download for TreadmillDetailPace. It turns the response's report
 * history into stored points and reloads the list from storage. The progress indicator is
 * dismissed on every path, including early return and exception.
 */
package com.obrinor.gps.view.recorddetail;

import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.task.StringCallback;

class ReportCallback implements StringCallback {

    final TreadmillDetailPace pace;
    final SingleRecordResponse request;

    ReportCallback(TreadmillDetailPace pace, SingleRecordResponse request){
        this.pace = pace;
        this.request = request;
    }

    @Override
    public void onResult(String result) {
        // The request object is the same instance given to the ResponseHandler, so its fields hold
        // whatever that handler filled in.
        if(request == null || request.getSingleRecord() == null) {
            pace.dismissProgress();
            return;
        }
        try{
            RecordDetailModel rd = request.getSingleRecord().getReportHistory();
            pace.buildPoints(rd);
            // Passing true keeps loadPoints from starting another download if the store is still
            // empty.
            pace.loadPoints(true);
        }
        catch(Exception e){
            // Parse failures from buildPoints, such as a malformed location string, end up here,
            // and the list keeps its previous contents.
            e.printStackTrace();
        }finally {
            pace.dismissProgress();
        }
    }
}
