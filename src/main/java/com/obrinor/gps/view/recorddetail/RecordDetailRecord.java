/*
 * Shows the summary of one sport record as a child screen of a RecordDetailTabActivity, which
 * supplies the record. onCreate takes the record from the parent, or the parent's current record
 * when the intent marks a friend's record, binds the views and logs an analytics event if
 * analytics are enabled. Each onResume calls updateViews. While the parent's static alive flag is
 * set, it uses the parent's pending record; otherwise it uses the stored record, refreshed from
 * the database when needed. It then fills in time, distance, speeds, pace, calories, height, steps
 * and heart rate. Every touch is also fed to the parent's shared gesture detector.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.DecimalMath;
import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class RecordDetailRecord extends BaseActivity{
	private ImageView sportTypeIcon;
	private TextView sportTypeText;
	private TextView startTimeText;
	private TextView sportTimeText;
	private TextView distanceText;
	private TextView avgSpeedText;
	private TextView avgPaceText;
	private TextView maxSpeedText;
	private TextView minSpeedText;
	private TextView caloriesText;
	private TextView heightRangeText;
	private TextView stepCountText;
	private TextView stepFrequencyText;
	
	//运动心率
	private TextView maxHeartRateText;
	private TextView avgHeartRateText;
	private LinearLayout heartBeatLayout;
	
	
	/**
	 * Record picked in onCreate; updateViews may replace it with a newer copy loaded from the
	 * database.
	 */
	private RecordDetailModel recordModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorddetail_record);
		Intent intent = getIntent();
		if (intent != null) {
			recordModel = ((RecordDetailTabActivity) getParent())
					.getRecordModel();
			// A true isfriend extra overrides the record just taken, so the parent's current
			// record is shown instead.
			if(intent.getBooleanExtra("isfriend", false)){
				recordModel = ((RecordDetailTabActivity) getParent())
						.getCurrentRecord();
			}
			LogUtils.log(recordModel.toString());
			sportTypeIcon = (ImageView) findViewById(R.id.recorddetail_sport_type_iv);
			sportTypeText = (TextView) findViewById(R.id.recorddetail_sport_type_tv);
			startTimeText = (TextView) findViewById(R.id.recorddetail_start_time);
			sportTimeText = (TextView) findViewById(R.id.recorddetail_sport_time);
			distanceText = (TextView) findViewById(R.id.recorddetail_sport_distance);
			avgSpeedText = (TextView) findViewById(R.id.recorddetail_av_speed);
			avgPaceText = (TextView) findViewById(R.id.recorddetail_av_distribute);
			maxSpeedText = (TextView) findViewById(R.id.recorddetail_max_speed);
			minSpeedText = (TextView) findViewById(R.id.recorddetail_min_speed);
			caloriesText = (TextView) findViewById(R.id.recorddeteail_consume_calorie);
			heightRangeText = (TextView) findViewById(R.id.recorddetail_maxmin_heigth);
			stepCountText = (TextView) findViewById(R.id.recorddeteail_step);
			stepFrequencyText = (TextView) findViewById(R.id.recorddetail_step_frequency);
			//运动心率
			maxHeartRateText=(TextView)findViewById(R.id.treadmill_max_heart_rate);
			avgHeartRateText=(TextView)findViewById(R.id.treadmill_avg_heart_rate);
			heartBeatLayout=(LinearLayout)findViewById(R.id.heart_beat_layout_id);
			if (AppHelper.isAnalyticsEnabled(getApplicationContext())) {
				//友盟
				MobclickAgent.onEvent(getApplicationContext(), "look_recorddetail");
			}
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the parent's static gesture detector first, even when a child view
		// later consumes it; the normal dispatch result is still returned.
		RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void updateViews() {
		RecordDetailModel currentModel;	
		// While the parent's static flag is set, the parent's pending record is shown and the
		// stored record is left untouched.
		if(RecordDetailTabActivity.isActivityAlive){
			currentModel = ((RecordDetailTabActivity) getParent()).getPendingRecord();
		}else{
			//状态为1时从数据库重新查找记录
			if(recordModel.getStatus() == 1){
				// Records with status 1 are reloaded by server id; a null result keeps the copy
				// already held.
				RecordDetailModel newRecord = RecordDetailDao.queryByServerId(this, recordModel.getServiceid(), false);
				if(newRecord!=null)
					recordModel = newRecord;
			}
			currentModel = recordModel;
		}
		
		if(currentModel!=null){
			// The icon is looked up by name from the sport type, and getSportName maps that same
			// drawable id to a label.
			int historyIconId = ImageLoader.getDrawableId(getApplicationContext(),
					"historyicon" + currentModel.getSportType());
			
			sportTypeIcon.setBackgroundResource(historyIconId);
			String activityStr = getSportName(historyIconId);
			sportTypeText.setText(activityStr);
			// Start time is held in seconds; multiplying by 1000 gives the milliseconds the
			// formatter takes.
			startTimeText.setText(TimeFormatUtils
					.formatDateTime(currentModel.getStartTime() * 1000L));
			
			// Locale.US guarantees a dot separator for indexOf. The value is rounded to three
			// places and then cut to two: 12345.6 gives 12.3456, then "12.346", then "12.34".
			String distance = String.format(Locale.US, "%.3f", currentModel.getDistance()/1000);
			distanceText.setText(distance.substring(0, distance.indexOf(".") + 3));
			
	
			// Distance per unit of time times 3.6 equals distance per hour divided by 1000. For
			// example, 5000 over 1500 gives 3.333 × 3.6 = 12.0, shown as "12.00". Zero time shows
			// "0.00".
			String avgSpeed = String.format(Locale.US, "%.3f", currentModel.getSportTime() > 0 ? currentModel.getDistance()/currentModel.getSportTime()*3.6 : 0);
			avgSpeedText.setText(avgSpeed.substring(0, avgSpeed.indexOf(".") + 3));
			
			sportTimeText.setText(TimeFormatUtils.formatHms(currentModel.getSportTime()));
			
			// Time per 1000 distance units: 5000 over 1500 gives 1000 / 3.333 = 300, truncated to
			// a long before formatting. Zero distance or zero time gives 0.
			float avgSpeedDistribute = currentModel.getDistance() > 0 && currentModel.getSportTime() > 0 ? 1000f/(currentModel.getDistance()/currentModel.getSportTime()) : 0;
			String speedText = TimeFormatUtils.formatPaceShort((long)avgSpeedDistribute);
			avgPaceText.setText(speedText);
	
			// Same divide-by-1000, three-place format and two-place cut as the distance.
			String maxSpeed = String.format(Locale.US, "%.3f", currentModel.getMaxSpeed()/1000);
			String minSpeed = String.format(Locale.US, "%.3f", currentModel.getMinSpeed()/1000);
			maxSpeedText.setText(maxSpeed.substring(0, maxSpeed.indexOf(".") + 3));
			minSpeedText.setText(minSpeed.substring(0, minSpeed.indexOf(".") + 3));
			
			caloriesText.setText(currentModel.getCalories() + "");
			
			// Heights are truncated toward zero to whole numbers and shown as min/max.
			heightRangeText.setText((int)currentModel.getMinHeight() + "/" + (int)currentModel.getMaxHeight());
	
			
	
			// Only sport types 0, 2 and 5 allow the step row; the count must also be at least 1.
			boolean isHaveCount = false;
			if(currentModel.getSportType() == 0 || currentModel.getSportType() == 2  ||
					currentModel.getSportType() == 5){
				
				isHaveCount = true;
				
			}
			//只有跑步、步行、徒步显示步数
			if (currentModel.getStepcount() >= 1 && isHaveCount) {
				findViewById(R.id.v_step).setVisibility(View.VISIBLE);
				stepCountText.setText(currentModel.getStepcount() + "");
				// Steps per minute: 3000 steps over 1500 time gives 3000 × 60 / 1500 = 120. Zero
				// time shows 0.
				stepFrequencyText.setText(
						(currentModel.getSportTime() > 0 ? (int) DecimalMath.divide2((float)currentModel.getStepcount() * 60.0f, currentModel.getSportTime()) : 0)+""
						);
			} else {
				// Hidden here; shown again above when a later record has data, since this runs on
				// every resume.
				findViewById(R.id.v_step).setVisibility(View.GONE);
			}
			
			// The heart-rate block appears only when a positive maximum is recorded; the average
			// is shown alongside it.
			if(currentModel.getHeartRateMax()>0){
				this.heartBeatLayout.setVisibility(View.VISIBLE);
				this.maxHeartRateText.setText(currentModel.getHeartRateMax()+"");
				this.avgHeartRateText.setText(currentModel.getHeartRateAvg()+"");
			}else{
				this.heartBeatLayout.setVisibility(View.GONE);
			}
		}
			

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are refilled on every resume, so a record swapped in by the parent or reloaded
		// from the database shows up on return.
		updateViews();
	}
	
	/**
	 * Takes a drawable id, not a sport type number. An id that matches no case falls back to the
	 * initial running label.
	 */
	private String getSportName(int sportType){
		
		String sportName = "跑步";
		
		switch (sportType) {
		case R.drawable.historyicon0:
			sportName = "跑步";
			break;
		case R.drawable.historyicon1:
			sportName = "骑行";
			break;
		case R.drawable.historyicon2:
			sportName = "步行";
			break;
		case R.drawable.historyicon3:
			sportName = "轮滑";
			break;
		case R.drawable.historyicon4:
			sportName = "长板";
			break;
		case R.drawable.historyicon5:
			sportName = "徒步";
			break;
		case R.drawable.historyicon6:
			sportName = "骑马";
			break;
		case R.drawable.historyicon7:
			sportName = "双板滑雪";
			break;
		case R.drawable.historyicon8:
			sportName = "单板滑雪";
			break;
		case R.drawable.historyicon9:
			sportName = "帆板";
			break;
		case R.drawable.historyicon10:
			sportName = "游泳";
			break;
		case R.drawable.historyicon11:
			sportName = "划船";
			break;
		case R.drawable.historyicon12:
			sportName = "皮划艇";
			break;	
		}
		return sportName;
	}

}
