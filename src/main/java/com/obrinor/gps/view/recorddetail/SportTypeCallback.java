/*
 * Runs after the sport type is edited. It copies the type from the record returned by the server
 * into the map's model and into the database row for that model's id, then saves the returned
 * points on the task pool. An empty reply or a missing record changes nothing and shows no
 * progress or toast.
 */
package com.obrinor.gps.view.recorddetail;

import android.text.TextUtils;

import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.task.StringCallback;

class SportTypeCallback implements StringCallback {

    final RecordDetailMap map;
    final SingleRecordResponse response;

    SportTypeCallback(
            RecordDetailMap detailMap,
            SingleRecordResponse singleResult) {

        this.map = detailMap;
        this.response = singleResult;
    }

    @Override
    public void onResult(String json) {
        if (TextUtils.isEmpty(json)
                || response.getSingleRecord() == null
                || response.getSingleRecord().getReportHistory() == null) {

        } else {

            RecordDetailModel entry = response.getSingleRecord().getReportHistory();

            // map.recordModel is dereferenced without a check, so it must already be set.
            map.recordModel.setSportType(entry.getSportType());

            RecordDetailDao.updateSportType(map, entry.getSportType(), map.recordModel.getId());

            try {
                // Scheduling errors are only logged, and the type update made above stays in
                // place.
                com.async.task.pool.TaskExecutor.execute(map.new SavePointsTask(entry));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
