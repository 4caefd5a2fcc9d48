/*
 * Turns a fix that has passed LocationValidator into a RecordDetailPoint appended to the current
 * record, updating that record's distance, calories, speed, altitude, heart-rate and end-time
 * values. recordLocation measures the distance from the last stored point, or from SportRecorder's
 * last location when no point is stored yet. It sets segmentStart from that point's interrupt type
 * and any pending resume, then asks filterBySpeed whether the average speed is acceptable.
 * Accepted points are also added to the map route and handed to RecordSaver for storage. Every
 * helper writes into SportRecorder's current record, so that record must be non-null.
 */
package com.obrinor.gps.service.chain;

import android.location.Location;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.obrinor.common.utils.DecimalMath;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.support.AppHelper;

import java.util.List;

/**
 * 轨迹跟踪器
 * @category 服务于 {@link com.obrinor.gps.service.SportRecorder}<br>
 *           负责锁定定位信息, 并组装 {@link RecordDetailPoint}
 */
public class TrackRecorder {

	public static TrackRecorder instance;
	
	/** 返回单例 */
	public static TrackRecorder getInstance() {
		synchronized(TrackRecorder.class) {
			if(instance == null) {
				instance = new TrackRecorder();
			}
			return instance;
		}
	}

	public float segmentDistance;

	/**
	 * True when the step from the previous point may be added to the distance. It is false after
	 * interrupt types 1 and 2, or after a pending resume, so the step across a pause is not
	 * counted.
	 */
	public boolean segmentStart = true;

	private TrackRecorder() {
		// The user_info preferences supply the weight used for calories.
		if(prefs == null) {
			prefs = new PrefsHelper(MyApplication.getInstance(), "user_info", 0);
		}
	}

	/**缓存用户体重*/
	private int cachedWeight = -1;

	private PrefsHelper prefs;

	/**
	 * 定位信息保存
	 * @param geoPoint 最新的一个定位
	 * @return 通过校验并已保存的定位, 否则为 null
	 */
	public Location recordLocation(Location geoPoint ) {

		segmentDistance = 0;
		segmentStart = true;
		Location detail = null;
		RecordDetailPoint lastDetailPoint = null;
		
		// currentRecord must be non-null here. validateLocation returns null when there is no
		// record, so only fixes it accepts should reach this method.
		List<RecordDetailPoint> detailPoints = SportRecorder.getInstance().currentRecord.getRecordPointList();
		if (detailPoints.size() > 0) {
			lastDetailPoint = detailPoints.get(detailPoints.size() - 1);
			// 获取当前的实时中断状态
			switch (lastDetailPoint.getInterruptType()) {
			// Types 0, 3 and 4 let the step count toward distance, while 1 and 2 do not. Any other
			// value keeps the true set at the top of the method.
			case 0:
			case 3:
			case 4:
				segmentStart = true;
				break;
			case 1:
			case 2:
				segmentStart = false;
				break;
			}
			// 是否是 暂停后的 继续
			if (RecordSaver.getInstance().pendingResume) {
				// A resume after a pause overrides the interrupt type, and the flag is consumed
				// here. This excludes only the first fix after resuming from the distance.
				segmentStart = false;
				RecordSaver.getInstance().pendingResume = false;
			}
			// 计算两个定位间的距离
			segmentDistance = Math.abs(AppHelper.getDistanceBetween(
					lastDetailPoint.getLatitude(), lastDetailPoint.getLongitude(), 
					geoPoint.getLatitude(), geoPoint.getLongitude(), CoordinateConverter.CoordType.GPS));

		} else {
			// 是刚开始 或内部出现未知异常的情况
			segmentStart = true;
			// With no stored points, the distance is measured from SportRecorder's last location,
			// which validateLocation set on the first fix.
			segmentDistance = Math.abs(
					AppHelper.getDistanceBetween(SportRecorder.getInstance().lastLocation.getLatitude(), SportRecorder.getInstance().lastLocation.getLongitude(), 
							geoPoint.getLatitude(), geoPoint.getLongitude(), CoordinateConverter.CoordType.GPS));
		}
		
		LogUtils.log("两点间的距离tempDistance : " + segmentDistance);
		// 最终信息
		Location location = LocationValidator.getInstance().filterBySpeed(segmentDistance, geoPoint);
		
		if(location != null) {
			// convert(18) applies only to the map-route copy; the stored point is built from the
			// raw fix.
			SportRecorder.getInstance().routePoints.add(new MapLatLong(geoPoint).convert(18));
			detail = geoPoint;
			RecordDetailPoint point = new RecordDetailPoint(geoPoint);
			SportRecorder service = SportRecorder.getInstance();
			// 时长
			point.setTime(SportRecorder.getInstance().sportDurationMs / 1000);
			// 间隔时间, 用于计算速度
			point.setUsedTime(LocationValidator.getInstance().elapsedSeconds);

			// Altitude and heart rate are updated for every accepted point, while distance,
			// calories and speed are updated only when there is no previous point or segmentStart
			// is true.
			updateAltitude(point, detail.getAltitude());
			updateHeartRate(point, ServiceState.heartRate);
			// 第一个值 与 获取累计的距离
			if (lastDetailPoint == null || segmentStart) {
				// 上一个公里所用的时间
				service.currentRecord
						.setLastKmTime(service.lastAnnounceSportTime);
				// 返回累计距离
				applyDistance(point, service.currentRecord.getDistance() + segmentDistance);
				// 消耗的卡路里
				service.currentRecord.setCalories((int) calcCalories(service.currentRecord.getSportType(), 
						service.currentRecord.getDistance(), getWeight()));
				// Calories are recomputed from the new cumulative distance before the speed
				// update, so each counted point refreshes both.
				updateSpeed(point, detail.getSpeed());
				
			}
			// The point is appended before saving, so the next point's heart-rate average counts
			// this one among its readings.
			detailPoints.add(point);
			service.currentRecord
					.setEndTime(System.currentTimeMillis() / 1000);
			
			// Saving is asynchronous; the in-memory record is already up to date when this
			// returns.
			RecordSaver.getInstance().submitPoint(point);
		}
		
		// Returns the original fix when it is accepted, or null when filterBySpeed rejected it.
		return detail;
	}
	/**
	 * 获取体重, 不返回 -1
	 * 默认为 60 的正常体重
	 */
	public int getWeight() {
		// A cached value of zero or less triggers a read, and a stored value that is not positive
		// falls back to 60, so the result is always positive.
		if(cachedWeight <= 0) {
			cachedWeight = prefs.getInt("weight", 60);
			if(cachedWeight <= 0) cachedWeight = 60;
		}
		return cachedWeight;
	}
	
	/** 
	 * 消耗卡路里
	 * 值与体重、运动距离、特定运动的系数呈正比
	 */
	private float calcCalories(int sportType, float distance, float weight) {
		// Calories are distance times weight times a per-type factor, divided by 1000. For
		// example, distance 5000 and weight 60 for type 1 give 0.56 × 300000 / 1000 = 168. Unknown
		// types use a factor of 1.
		float result = distance * weight;
		float speed = 1.0f;
		switch (sportType) {
			case 1:
				speed = 0.56f;break;
			case 2:
				speed = 0.76f;break;
			case 3:
				speed = 0.54f;break;
			case 4:
				speed = 0.58f;break;
			case 5:
				speed = 0.86f;break;
			case 6:
				speed = 0.4f;break;
			case 7:
				speed = 0.65f;break;
			case 8:
				speed = 0.66f;break;
			case 9:
				speed = 0.1f;break;
			case 10:
				speed = 3.2f;break;
			case 11:
				speed = 0.88f;break;
			case 12:
				speed = 0.63f;break;
			default :
				break;
		}
		return speed * result / 1000f;
	}
	
	private void applyDistance(RecordDetailPoint point, float distance) {
		// The same cumulative total is stored on both the point and the record.
		point.setDistance(distance);
		SportRecorder.getInstance().currentRecord.setDistance(distance);
	}

	private void updateHeartRate(RecordDetailPoint point, int heartRate) {
		// Readings of zero or less leave the point and the record untouched.
		if (heartRate > 0) {
			point.setHeartRate(heartRate);
			// A zero average or minimum counts as no reading yet, so the first positive reading
			// seeds it.
			if (SportRecorder.getInstance().currentRecord.getHeartRateAvg() == 0) {
				SportRecorder.getInstance().currentRecord.setHeartRateAvg(heartRate);
	
			} else {
				// The mean of this reading and those of the points recorded before it (interrupt
				// points repeat a reading, so they are not counted).
				int readings = 0;
				for (RecordDetailPoint recorded : SportRecorder.getInstance().currentRecord.getRecordPointList()) {
					if (recorded.getHeartRate() > 0 && recorded.getInterruptType() == RecordDetailPoint.INTERRUPT_TYPE_NONE) {
						readings++;
					}
				}
				// The current point is not in the list yet. For example, an average of 150 over 4
				// counted readings plus a new 160 gives (600 + 160) / 5 = 152.
				float avg = (SportRecorder.getInstance().currentRecord.getHeartRateAvg() * readings + heartRate) / (readings + 1.0f);
				SportRecorder.getInstance().currentRecord.setHeartRateAvg(Math.round(avg));
			}
			SportRecorder.getInstance().currentRecord.setHeartRateMax(Math.max(SportRecorder.getInstance().currentRecord.getHeartRateMax(), heartRate));
			if (SportRecorder.getInstance().currentRecord.getHeartRateMin() == 0) {
				SportRecorder.getInstance().currentRecord.setHeartRateMin(heartRate);
			} else {
				SportRecorder.getInstance().currentRecord.setHeartRateMin(Math.min(SportRecorder.getInstance().currentRecord.getHeartRateMin(), heartRate));
			}
		}
	}

	private void updateAltitude(RecordDetailPoint point, double altitude) {
		altitude =  DecimalMath.setScale3(altitude, 2);
		point.setAltitude(altitude);
		SportRecorder.getInstance().currentRecord.setCurrentAltitude(altitude);
		// A minimum of 0.0 counts as unset, and the next altitude seeds it.
		if (SportRecorder.getInstance().currentRecord.getMinHeight() == 0.0) {
			SportRecorder.getInstance().currentRecord.setMinHeight(altitude);
		} else {
			SportRecorder.getInstance().currentRecord.setMinHeight(Math.min(SportRecorder.getInstance().currentRecord.getMinHeight(), altitude));
		}
		SportRecorder.getInstance().currentRecord.setMaxHeight(Math.max(SportRecorder.getInstance().currentRecord.getMaxHeight() ,altitude));
	}
	
	/**
	 * setCurrentSpeed
	 * setMinSpeed
	 * setMaxSpeed
	 * setaSpeed 
	 * setSpeed
	 * @param point 当前轨迹表示对象
	 * @param speed 取自定位信息中的速度
	 */
	public void updateSpeed(RecordDetailPoint point, float speed) {
		
		// A negative speed only zeroes the current speed; the minimum, maximum, average and the
		// point's speed keep their values.
		if (speed < 0) {
			SportRecorder.getInstance().currentRecord.setCurrentSpeed(0);
		} else {
			// 获取用户速度
			float userSpeed = speed * 3600.0f;
			// The value is multiplied by 3600, so 2.5 gives 9000. A zero speed is kept out of the
			// minimum but still updates the maximum and current speed.
			if (userSpeed > 0) {
				if (SportRecorder.getInstance().currentRecord.getMinSpeed() == 0) {
					SportRecorder.getInstance().currentRecord.setMinSpeed(userSpeed);
				} else {
					SportRecorder.getInstance().currentRecord.setMinSpeed(Math.min(SportRecorder.getInstance().currentRecord.getMinSpeed(), userSpeed));
				}
			}
			SportRecorder.getInstance().currentRecord.setMaxSpeed(Math.max(SportRecorder.getInstance().currentRecord.getMaxSpeed(), userSpeed));
			SportRecorder.getInstance().currentRecord.setCurrentSpeed(userSpeed);
			if (SportRecorder.getInstance().currentRecord.getSportTime() != 0) {
				// The average is record distance over sport time, times 3600. It is skipped when
				// sport time is 0, which avoids dividing by zero.
				SportRecorder.getInstance().currentRecord.setaSpeed((Math.abs(SportRecorder.getInstance().currentRecord.getDistance() / SportRecorder.getInstance().currentRecord.getSportTime())) * 3600.0f);
			}
			point.setSpeed(userSpeed);
		}
	}
}
