/*
 * Turns the GPS track read from the watch for one session into stored record points. Points are
 * walked by index in 10-second steps, and each valid fix is run through the Baidu
 * CoordinateConverter from GPS coordinates. Running distance and speed are set on each point,
 * while speed and altitude extremes are kept on the RecordDetailModel that RecordDataCallback
 * cached under the same start time. The record and its points are then saved, the record leaves
 * the pending list and the cache, the FileInfo goes into the given list, and RecordRefreshRunnable
 * refreshes the view on the UI thread. Every path ends with notifyResult.
 */
package com.obrinor.gps.view;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.DecimalMath;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileInfo;
import com.zalvelio.sportwatch.ble.command.transfer.data.GpsPoint;
import com.zalvelio.sportwatch.ble.command.transfer.data.GpsPointMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PointDataCallback implements BleResultCallback<GpsPointMap> {

    final PeripheralSyncActivity.SyncThread task;
    /**
     * Receives header once this session's record and points have been saved.
     */
    final List list;
    final FileInfo header;
    private List<RecordDetailPoint> points;
    private RecordDetailModel record;
    private long startTime;

    PointDataCallback(PeripheralSyncActivity.SyncThread task, List list, FileInfo header) {
        this.task = task;
        this.list = list;
        this.header = header;
    }

    @Override
    public void onResult(int resultCode, GpsPointMap result) {
        if (result == null) {
            task.notifyResult();
            return;
        }
        if (resultCode == 0) {
            // The watch timestamp in yyMMddHHmm form is turned into seconds. It must match the key
            // RecordDataCallback used for recordCache, because record is looked up with it and the
            // updates below need it to be non-null.
            startTime = DateUtil.parseTimestamp(result.getEntry().getTimestamp(), "yyMMddHHmm") / 1000;
            points = new ArrayList<RecordDetailPoint>();
            record = task.outer.recordCache.get(startTime);
            List<String> idList = result.getKeys();
            HashMap<String, GpsPoint> map = result.getPointMap();
            int secondCount = 0;
            LatLng lastPt = null;
            CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
            float distance = 0f;
            GpsPoint pt;
            int lastTime = 0;
            LatLng point = null;
            // The loop runs once per key but looks points up by the strings "0", "1" and so on, so
            // each index is one 10-second slot whatever the key names are.
            for (int i = 0; i < idList.size(); i++) {
                pt = map.get("" + i);
                int size = points.size();
                // A missing or invalid point keeps lastPt, so the next distance is measured from
                // the last valid fix.
                point = lastPt;
                if (pt != null && pt.isValid()) {
                    RecordDetailPoint rdp = new RecordDetailPoint();
                    rdp.setAccuracy(-1);//如果手表没返回精度，就设成默认的-1
                    rdp.setLatitude(pt.getLatitude());
                    rdp.setLongitude(pt.getLongitude());
                    LatLng sourceLatLng = new LatLng(pt.getLatitude(), pt.getLongitude());
                    // Raw latitude and longitude are stored in rdp; only the distance uses the
                    // converted point.
                    point = converter.coord(sourceLatLng).convert();
                    if (size == 0) {
                        rdp.setDistance(0);
                        rdp.setSpeed(0);
                        rdp.setUsedTime(lastTime);
                        rdp.setTime(secondCount);
                    } else {
                        //处理距离
                        float pointDistance = (float) DistanceUtil.getDistance(point, lastPt);
                        distance += pointDistance;
                        rdp.setDistance(distance);
                        // lastTime is the gap in seconds since the previous valid fix: 10 for
                        // neighbours, 20 with one invalid slot between. For example, 30 m in 10 s
                        // gives a quotient of 3, and the stored speed is 10800.
                        rdp.setSpeed(((float) DecimalMath.divide4(pointDistance, lastTime, 2)) * 3600);//从秒转小时,乘以3600
                        rdp.setUsedTime(lastTime);
                        rdp.setTime(secondCount);
                    }

                    // Altitude is skipped when syncCount is 0, the case that
                    // PeripheralDeviceInfoCallback marks as device type G1.
                    if (task.outer.syncCount != 0) {
                        rdp.setAltitude(pt.getAltitude());
                        applyAltitude(pt.getAltitude());
                    }
                    applySpeed(rdp.getSpeed());
                    points.add(rdp);
                    // Reset here and raised by 10 at the end of every slot, valid or not.
                    lastTime = 0;
                }
                // the time stamp of the next point is taken from its own index
                secondCount = (i + 1) * 10;
                lastPt = point;
                lastTime += 10;
            }
            // The new row id links the bulk-inserted points to their record.
            long id = RecordDetailDao.insertRecord(task.outer, record);
            RecordPointStore.bulkInsertPoints(task.outer, id, points);
            // Once saved, the record is removed from the pending list and the cache, so it is
            // neither shown nor saved again.
            task.outer.records.remove(task.outer.recordCache.get(startTime));
            task.outer.recordCache.remove(startTime);
            list.add(header);
            task.outer.runOnUiThread(new RecordRefreshRunnable(this));
        } else {
            task.abortReadError();
        }
        task.notifyResult();
    }

    /**
     * A minimum of 0 counts as unset. A minimum of 0 followed by altitude 35 gives 35, and a later
     * 20 gives 20. A real altitude of 0 as the minimum is replaced by the next value.
     */
    private void applyAltitude(int newAltitude) {
        record.setCurrentAltitude(newAltitude);
        if (record.getMinHeight() == 0) {
            record.setMinHeight(newAltitude);
        } else {
            record.setMinHeight(Math.min(record.getMinHeight(), newAltitude));
        }
        record.setMaxHeight(Math.max(record.getMaxHeight(), newAltitude));
    }

    /**
     * Same rule as for altitude. The first fix has speed 0, so speeds 0, 10800, 7200 leave the
     * minimum at 7200, because a 0 minimum is overwritten by the next speed.
     */
    public void applySpeed(float currentSpeed) {
        record.setCurrentSpeed(currentSpeed);
        if (record.getMinSpeed() == 0) {
            record.setMinSpeed(currentSpeed);
        } else {
            record.setMinSpeed(Math.min(record.getMinSpeed(), currentSpeed));
        }
        record.setMaxSpeed(Math.max(record.getMaxSpeed(), currentSpeed));
    }

}
