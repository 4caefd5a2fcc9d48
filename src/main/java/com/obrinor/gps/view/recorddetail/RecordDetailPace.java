/*
 * Shows a record's per-kilometre splits in a list inside RecordDetailTabActivity. onCreate picks
 * the record from the parent, its current record when "isfriend" is set, and logs a view event
 * when online. onResume calls loadLocalPoints(false), which reads the stored track points and
 * fills the list, or asks the server for the friend sport report when there are none, with
 * PaceCallback handling the answer. buildPoints turns a record model's treadmill items or location
 * strings into points and stores them under the record's local id, where a later loadLocalPoints
 * reads them.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.SportParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.model.RecordKmPoint;
import com.obrinor.gps.model.TreadMillPointModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.KmSplitAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailPace extends BaseActivity {
    private RecordDetailModel recordDetail;
    private ListView mileList;
    private List<RecordDetailPoint> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorddetail_post);
        Intent	intent = getIntent();
        if (intent != null) {
            recordDetail = ((RecordDetailTabActivity) getParent()).getRecordModel();
            boolean isFriend = intent.getBooleanExtra("isfriend",false);
            if(isFriend){
                recordDetail = ((RecordDetailTabActivity)getParent()).getCurrentRecord();
            }
            mileList = (ListView) findViewById(R.id.recorddetail_mileinfo);
            if (AppHelper.isNetworkAvailable(this)) {
                MobclickAgent.onEvent(this, "look_recorddetail_everymile");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing true skips the server fallback, so that call cannot start another report request
     * when points are still missing; any exception is printed and the list stays as it was.
     */
    void loadLocalPoints(boolean isFriendReport) {
        try {
            // Records with status 1 are refreshed from the store by server id before their points
            // are read.
            if (recordDetail.getStatus() == 1) {
                RecordDetailModel recordDetailModel = RecordDetailDao.queryByServerId(RecordDetailPace.this, recordDetail.getServiceid(), false);
                if (recordDetailModel != null) {
                    recordDetail = recordDetailModel;
                }
            }
            // Points are read by the local record id, passing along the record's latitude and
            // longitude offsets.
            points = RecordPointStore.queryPoints(getApplicationContext(), recordDetail.getId(), recordDetail.getLatitudeOffset(), recordDetail.getLongitudeOffset());
            if (points != null && points.size() > 0) {
                List<RecordKmPoint> kmPoints;
                // Splits come from the tab host while it reports itself alive, and are otherwise
                // built from these points.
                if (RecordDetailTabActivity.isActivityAlive) {
                    kmPoints = ((RecordDetailTabActivity) getParent()).getKmPoints();
                } else {
                    kmPoints = AppHelper.buildKmPoints(points, false);
                }
                // An empty RecordKmPoint goes in at index 0, so the adapter's first item is that
                // empty point and the real splits start at position 1.
                kmPoints.add(0, new RecordKmPoint());
                KmSplitAdapter kmSplitAdapter = new KmSplitAdapter(getApplicationContext(), kmPoints);
                mileList.setAdapter(kmSplitAdapter);
            } else {
                if (!isFriendReport) {
                    requestFriendReport(recordDetail.getServiceid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLocalPoints(false);
    }

    private void requestFriendReport(long serviceId) {
        SingleRecordResponse cmd = new SingleRecordResponse();

        // PaceCallback gets the same response object that the handler fills.
        ResponseHandler responseHandler = new ResponseHandler(this, cmd, new PaceCallback(this,cmd));
        try {
            Bundle			params = new Bundle();
            SportParam param = new SportParam();
            String	json = buildSportParamJson(param, serviceId);
            String authCode = prefs.getString("authCode", "");
            // The body is SportParam JSON holding only sportId, and the path embeds the stored
            // auth code; no progress dialog is shown for this request.
            GlobalHolder.get().postJson("https://sports.example/clientInterface/v1_1/sport/" + authCode + "/friendSportReport", params, responseHandler, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildSportParamJson(SportParam sportParam, long sportId) {
        sportParam.sportId = sportId;
        Gson gson = new Gson();
        String json = gson.toJson(sportParam);
        return json;
    }

    /**
     * Source 5 records are built from treadmill items, all others from location strings. The list,
     * even when empty, is bulk inserted under recordDetail's id, not the model's, so recordDetail
     * must already be set.
     */
    List<RecordDetailPoint> buildPoints(RecordDetailModel model) {
        long previousTime = 0;
        List<String> location = model.getLocation();
        String[] split = null;
        List<RecordDetailPoint> pointList = new ArrayList<>();
        if (model.getSource() == 5) {
            List<TreadMillPointModel> treadmillItems = new ArrayList<>();
            treadmillItems = model.treadmillItems;
            if (treadmillItems != null && treadmillItems.size() > 0) {
                for (TreadMillPointModel treadMillPoint : treadmillItems) {
                    RecordDetailPoint recordDetailPointTemp = new RecordDetailPoint();
                    recordDetailPointTemp.setRecordDetailId(recordDetail.getId());
                    recordDetailPointTemp.setDistance(treadMillPoint.getTreadmillDistance());
                    recordDetailPointTemp.setTime(treadMillPoint.getTreadmillTime());
                    recordDetailPointTemp.setSpeed(treadMillPoint.getTreadmillSpeed());
                    recordDetailPointTemp.setHeartRate(treadMillPoint.getHeartRate());
                    recordDetailPointTemp.setSlope(treadMillPoint.getSlope());
                    //跑步机创建的数据未插入location字段，此处添加了0作为经纬度及海拔的真实值
                    recordDetailPointTemp.setLongitude(0.0);
                    recordDetailPointTemp.setLatitude(0.0);
                    recordDetailPointTemp.setAltitude(0.0);
                    recordDetailPointTemp.setUsedTime(0l);
                    pointList.add(recordDetailPointTemp);
                }
            }
        } else {
            if (location != null && location.size() > 0) {
                for (String pointStr : location) {
                    // Each location string is comma separated: latitude, longitude, altitude,
                    // time, speed, distance, then optional heart rate and interrupt type; fewer
                    // than six fields or a non-numeric field throws.
                    split = pointStr.split(",");
                    RecordDetailPoint recordDetailPointTemp = new RecordDetailPoint();
                    recordDetailPointTemp.setRecordDetailId(recordDetail.getId());
                    recordDetailPointTemp.setLongitude(Float.parseFloat(split[1]));
                    recordDetailPointTemp.setLatitude(Float.parseFloat(split[0]));
                    recordDetailPointTemp.setAltitude(Float.parseFloat(split[2]));
                    recordDetailPointTemp.setTime(Long.parseLong(split[3]));
                    recordDetailPointTemp.setSpeed(Float.parseFloat(split[4]));
                    recordDetailPointTemp.setDistance(Float.parseFloat(split[5]));
                    // usedTime is the gap since the previous point's time, and the first gap is
                    // measured from 0, so times 100 then 110 give 100 and then 10.
                    recordDetailPointTemp.setUsedTime(Long.parseLong(split[3]) - previousTime);
                    // A string with seven fields sets only heart rate; one with eight also sets
                    // the interrupt type.
                    if (split.length >= 8) {
                        recordDetailPointTemp.setInterruptType(Integer.parseInt(split[7]));
                    }
                    if (split.length >= 7) {
                        recordDetailPointTemp.setHeartRate(Integer.parseInt(split[6]));
                    }
                    previousTime = Long.parseLong(split[3]);
                    pointList.add(recordDetailPointTemp);
                }
            }
        }
        RecordPointStore.bulkInsertPoints(getApplicationContext(), recordDetail.getId(), pointList);

        return pointList;

    }
}
