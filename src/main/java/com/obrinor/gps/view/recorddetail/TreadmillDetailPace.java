/*
 * Shows a per-kilometre breakdown of one sport record in a list, reading points from local storage
 * first and downloading them only when none are stored. onCreate takes the record from the intent
 * and calls loadPoints(false). An empty store leads to fetchReport, whose ReportCallback later
 * calls buildPoints to parse and store the downloaded points and then loadPoints(true). The true
 * flag means a download can start only from the onCreate path, never again after one has finished.
 * The record field supplies the storage key and the server id for every step.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.SportParam;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.model.TreadMillPointModel;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.EveryMileAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreadmillDetailPace extends BaseActivity {

	private RecordDetailModel record;
	private ListView pointList;
	private List<RecordDetailPoint> recordPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorddetail_post);

		Intent i = getIntent();

		if (i != null) {
			// Its id is the key for stored points, and its service id is what fetchReport sends.
			record = (RecordDetailModel) i.getSerializableExtra("RECORD_INFO");
			pointList = (ListView) findViewById(R.id.recorddetail_mileinfo);

			if(AppHelper.isNetworkAvailable(this)){
				// The analytics event is sent only when a network is available.
				MobclickAgent.onEvent(this, "look_recorddetail_everymile");//友盟自定义事件统计。跑步记录详情页查看每公里列表
			}
			loadPoints(false);
			initAll();

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is also fed to the tab activity's shared static gesture detector before
		// normal dispatch, so gestures are seen even when a child view consumes the event.
		RecordDetailTabActivity.gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	void loadPoints(boolean isLocal) {
		try {
			// The record's latitude and longitude offsets are passed along with its id, so the
			// points come back adjusted by those offsets.
			recordPoints = RecordPointStore.queryPoints(getApplicationContext(), record.getId(), record.getLatitudeOffset(), record.getLongitudeOffset());

			if (recordPoints != null && recordPoints.size() > 0) {
				// The segments built by splitPointsByKm with a step argument of 1 are what the
				// adapter lists.
				List<RecordDetailPoint> mileValues = AppHelper.splitPointsByKm(record, recordPoints, 1);
				mileValues.add(0, new RecordDetailPoint());// 为了适配Adapter

				EveryMileAdapter mileAdapter = new EveryMileAdapter(getApplicationContext(), mileValues);

				pointList.setAdapter(mileAdapter);

			} else {
				// Only the first, non-local load may go to the network; a local reload that finds
				// nothing just leaves the list unset.
				if (!isLocal) {
                    fetchReport(record.getServiceid());
                }
			}
		} catch (Exception e) {
			// Any failure, including a missing record, is printed and the list keeps its previous
			// adapter.
			e.printStackTrace();
		}
	}

	private void fetchReport(long sportId) {
		SingleRecordResponse sing = new SingleRecordResponse();
		// The same response object goes to both the handler and the callback, so the callback
		// reads the result from the instance the handler was given.
		ResponseHandler handler = new ResponseHandler(this, sing, new ReportCallback(this, sing));
		try {
			Bundle params = new Bundle();

			SportParam reportParam = new SportParam();

			String json = buildReportParam(reportParam, sportId);
			// The stored "authCode" preference is part of the path, and it falls back to an empty
			// string when absent.
			String url = "https://sportapp.example/clientInterface/v1_1/sport/" + prefs.getString("authCode","") + "/friendSportReport";
			// The params Bundle stays empty; the request data travels only as the JSON body.
			GlobalHolder.get().post(url, params, handler, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private String buildReportParam(SportParam reportParam, long sportId) {
        // Only sportId is set here, so every other SportParam field is serialised with its default
        // value.
        reportParam.sportId = sportId;
        Gson gson = new Gson();
        return gson.toJson(reportParam);
	}


    /**
     * Converts a downloaded report into point objects, stores them, and returns them. Treadmill
     * records (source 5) take values from treadmillItems. Any other source parses comma-separated
     * location strings. An empty or null source list stores and returns an empty list.
     */
    List<RecordDetailPoint> buildPoints(RecordDetailModel record) {
        long lastTime = 0;
        List<String> location = record.getLocation();
        List<RecordDetailPoint> points = new ArrayList<RecordDetailPoint>();
        if(record.getSource()==5){
            List<TreadMillPointModel> treadmillPoints = new ArrayList<TreadMillPointModel>();
            treadmillPoints = record.treadmillItems;
            if (treadmillPoints != null && treadmillPoints.size() > 0) {
                for (Iterator<TreadMillPointModel> it = treadmillPoints.iterator(); it.hasNext();) {
                    TreadMillPointModel pointStr = it.next();
                    RecordDetailPoint point = new RecordDetailPoint();
                    point.setRecordDetailId(this.record.getId());
                    point.setDistance(pointStr.getTreadmillDistance());
                    point.setTime(pointStr.getTreadmillTime());
                    point.setSpeed(pointStr.getTreadmillSpeed());
                    point.setHeartRate(pointStr.getHeartRate());
                    point.setSlope(pointStr.getSlope());
                    // Treadmill points have no position, so the coordinates, altitude and usedTime
                    // are set to zero.
                    point.setLongitude(0.0);
                    point.setLatitude(0.0);
                    point.setAltitude(0.0);
                    point.setUsedTime(0);
                    points.add(point);
                }
            }
        }else{
            if (location != null && location.size() > 0) {
                for(Iterator<String> it = location.iterator(); it.hasNext();) {
                    String pointStr = it.next();

                    // Field order is latitude, longitude, altitude, time, speed, distance. A
                    // string with fewer than six fields, or a non-numeric field, throws, and the
                    // exception reaches ReportCallback.
                    String[] pointAry = pointStr.split(",");

                    RecordDetailPoint point = new RecordDetailPoint();
                    point.setRecordDetailId(this.record.getId());
                    point.setLongitude(Float.parseFloat(pointAry[1]));
                    point.setLatitude(Float.parseFloat(pointAry[0]));
                    point.setAltitude(Float.parseFloat(pointAry[2]));
                    point.setTime(Long.parseLong(pointAry[3]));
                    point.setSpeed(Float.parseFloat(pointAry[4]));
                    point.setDistance(Float.parseFloat(pointAry[5]));
                    // usedTime is the gap to the previous point, and lastTime starts at 0. For
                    // example, times 1000 then 1005 give usedTime 1000 for the first point and 5
                    // for the second.
                    point.setUsedTime(Long.parseLong(pointAry[3])-lastTime);
                    lastTime = Long.parseLong(pointAry[3]);
                    points.add(point);
                }
            }
        }


        // The parameter named record shadows the field, so this.record is the activity's record.
        // The points are stored under the local record id, not under any id in the downloaded
        // model.
        RecordPointStore.bulkInsertPoints(getApplicationContext(), this.record.getId(), points);
        return points;
    }
}
