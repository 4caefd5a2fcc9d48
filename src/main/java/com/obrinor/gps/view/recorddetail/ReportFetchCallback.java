/*
 * Handles the fetched report for a record opened on the map page. An empty reply or a missing
 * report only hides progress. Otherwise the database is searched by server id. An unknown record
 * is saved with status 1, the server id and a scaled average speed, and it becomes the map's
 * model. A known record's stored copy becomes the model instead. In both cases the server entry is
 * then parsed by ParseTrackTask on the task pool.
 */
package com.obrinor.gps.view.recorddetail;

import android.text.TextUtils;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.task.StringCallback;

class ReportFetchCallback implements StringCallback {

    final RecordDetailMap map;
    final SingleRecordResponse response;
    final long sportId;

    ReportFetchCallback(
            RecordDetailMap detailMap,
            SingleRecordResponse singleResult,
            long sport_id) {

        this.map = detailMap;
        this.response = singleResult;
        this.sportId = sport_id;
    }

    @Override
    public void onResult(String json) {

        // response is filled before onResult runs, so its parsed record is checked here; json is
        // only tested for emptiness.
        if (TextUtils.isEmpty(json)
                || response.getSingleRecord() == null
                || response.getSingleRecord().getReportHistory() == null) {

            map.dismissProgress();
        } else {

            RecordDetailModel entry = response.getSingleRecord().getReportHistory();

            LogUtils.log("/friendSportReport==" + json);

            RecordDetailModel recordModel = RecordDetailDao.queryByServerId(map, sportId, false);
            if (recordModel == null) {
                // The user's own record is tagged with the current user name; a friend's record
                // keeps the user id sent by the server.
                if (!map.isFriend) {
                    entry.setUserid(map.userName);
                }
                entry.setStatus(1);
                entry.setServiceid(sportId);

                // Average speed is divided by 1000 before saving, so 3500 becomes 3.5.
                entry.setaSpeed(entry.getaSpeed() / 1000.0F);
                entry.setMaxSpeed(entry.getMaxSpeed());
                entry.setMinSpeed(entry.getMinSpeed());

                // The returned row id becomes the entry's local id, which later privacy and
                // sport-type updates use to find the row.
                long id = RecordDetailDao.insertRecord(map, entry);
                entry.setId(id);
                if (map.isFriend) {
                    // For a friend's record, the parent tab activity also receives the saved
                    // entry.
                    RecordDetailTabActivity tabActivity = (RecordDetailTabActivity) map.getParent();

                    // 更新tab的数据
                    tabActivity.setRecord(entry);
                }
                map.recordModel = entry;
                // recordModelCopy refers to the same object rather than a copy, so a change
                // through either field shows in both.
                map.recordModelCopy = map.recordModel;
            } else {

                map.recordModel = recordModel;
                map.recordModelCopy = map.recordModel;
            }

            try {
                // Progress is hidden here only if scheduling throws.
                com.async.task.pool.TaskExecutor.execute(map.new ParseTrackTask(entry));
            } catch (Exception e) {
                e.printStackTrace();
                map.dismissProgress();
            }
        }
    }

}
