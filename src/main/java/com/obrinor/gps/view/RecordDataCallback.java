/*
 * Turns one session summary read from the watch into a pending RecordDetailModel. Sessions already
 * stored for this user, and sessions that are too short, are dropped. A kept session is added to
 * the activity's fileEntries, records and recordCache under its start time in seconds, where
 * PointDataCallback later finds it. The UI is then updated through RecordSaveRunnable. Every path
 * ends with notifyResult, and a failing result code aborts with a read error first.
 */
package com.obrinor.gps.view;

import com.obrinor.common.utils.DateUtil;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileInfo;

class RecordDataCallback implements BleResultCallback<FileInfo> {

    final PeripheralSyncActivity.SyncThread task;
    /**
     * session supplies the start timestamp, and the FileInfo result supplies the totals.
     */
    final FileEntry session;
    private int calories;
    private int heartRateMax;
    private int distance;
    private long endTime;
    private int lapCount;
    private int heartRateAvg;
    private float aSpeed;
    private int duration;
    private long startTime;
    private RecordDetailModel record;

    RecordDataCallback(PeripheralSyncActivity.SyncThread task, FileEntry session) {
        this.task = task;
        this.session = session;
    }

    @Override
    public void onResult(int resultCode, FileInfo result) {
        if (result == null) {
            task.notifyResult();
            return;
        }
        if (resultCode == 0) {
            calories = result.getCalories();
            distance = result.getDistance();
            duration = result.getDuration();
            // For example, 1000 m in 300 s gives 12000. A duration of 0 gives an infinite or NaN
            // value, but the duration check below drops such a session.
            aSpeed = Math.abs(distance * 1f / duration) * 3600;
            // Parsed the same way as in PointDataCallback, so both compute the same recordCache
            // key.
            startTime = DateUtil.parseTimestamp(session.getTimestamp(), "yyMMddHHmm") / 1000;
            endTime = startTime + duration;
            lapCount = result.getLapCount();
            BleDevice device = BleManager2.getInstance().getCurrentDevice();
            // Heart rate is read only for device names starting with G3 or E1; otherwise the saved
            // values are whatever the fields hold, which is 0 on a new callback.
            if (device != null && (device.getName().startsWith("G3") || device.getName().startsWith("E1"))) {
                heartRateAvg = result.getHeartRateAvg();
                heartRateMax = result.getHeartRateMax();
            }
            // A record already stored with this start time for the user means the session was
            // imported before, so it is skipped.
            if (RecordDetailDao.queryByStartTime(task.outer, startTime, task.outer.userName, false) != null) {
                task.notifyResult();
                return;
            } else if (distance < 200 || duration < 60 || lapCount < 3) {
                // Reached when the distance is under 200, the duration under 60 or the lap count
                // under 3; for example, 5000 m in 1800 s with 2 laps is dropped.
                task.notifyResult();
                return;
            }
            // Only sessions that pass both checks reach fileEntries, records and the cache.
            task.outer.fileEntries.add(result);
            record = new RecordDetailModel(task.outer.userName);
            record.setStatus(0);
            record.setSource(6);
            record.setSportType(2);
            record.setDistance(distance);
            record.setSportTime(duration);
            record.setStartTime(startTime);
            record.setEndTime(endTime);
            record.setaSpeed(aSpeed);
            record.setCalories(calories);
            record.setBrand(task.outer.deviceBrand);
            record.setDeviceType(task.outer.deviceType);
            record.setSerialNumber(task.outer.deviceSn);
            record.setHeartRateAvg(heartRateAvg);
            record.setHeartRateMax(heartRateMax);
            task.outer.records.add(record);
            // Keyed by start time so that PointDataCallback can find this record when the track
            // points arrive.
            task.outer.recordCache.append(startTime, record);
            task.outer.runOnUiThread(new RecordSaveRunnable(this));
        } else {
            task.abortReadError();
        }
        task.notifyResult();
    }

}
