/*
 * Screens each raw fix from the system before the track recorder uses it. It rejects coordinates
 * of (0,0) or (1,1), negative accuracy, accuracy over 150, the first fix after a signal loss,
 * fixes with a zero time gap, and reported speeds of 200 km/h or more. State is shared through
 * static flags in ServiceState, the skipCheck flag of RecordSaver, and the current record and last
 * location held by SportRecorder. For the same fix, validateLocation must run before
 * filterBySpeed, because it sets the elapsedSeconds and locationFrozen values that filterBySpeed
 * reads.
 */
package com.obrinor.gps.service.chain;

import android.location.Location;

import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;

/**
 * 轨迹过滤器
 * @category 服务于 {@link com.obrinor.gps.service.SportRecorder}<br>
 *           负责筛选有效定位, 并讲过滤状态广播定位 UI
 */
public class LocationValidator {

	public static LocationValidator instance;

	/**
	 * 信号恢复后需要跳过的点数
	 */
	private final int minPoints = 1;

	/**
	 * 丢弃的点位计数器，小于 minPoints 时返回 null
	 */
	public int skippedCount = 0;

	public boolean dirty = false;

	/**
	 * 两个定位点间的时差(秒)
	 */
	public Long elapsedSeconds;

	private LocationValidator() {

	}

	public static LocationValidator getInstance() {
		synchronized (LocationValidator.class) {
			if (instance == null) {
				instance = new LocationValidator();
			}
			return instance;
		}
	}

	/**
	 * 获取和校验系统返回的定位信息
	 * @param location 系统返回的定位信息
	 * @return 通过校验的定位, 否则为 null
	 */
	public Location validateLocation(Location location) {
		Location validated = null;
		if (location.getLongitude() == 0.0 && location.getLatitude() == 0.0
				|| (location.getLongitude() == 1.0 && location.getLatitude() == 1.0)) {// 如果返回的是零点或1.0
			return validated;
		} else if (location.getAccuracy() < 0) {// 无效的点
			return validated;
		} else if (location.getAccuracy() > 150) {// 弱GPS信号
			// 发送广播
			SportRecorder.getInstance().broadcastUiUpdate(0);
			return validated;
		}
		// 如需要跳过点位处理
		if (!RecordSaver.getInstance().skipCheck) {
			// 信号恢复后跳过前几个点
			if (ServiceState.signalLost && this.skippedCount < minPoints) {
				// Counts dropped fixes against minPoints. With minPoints at 1, once the count
				// reaches 1 the branch below announces recovery and the signal flags are cleared.
				this.skippedCount++;
				validated = null;
				return validated;
			} else if (ServiceState.signalLost) {
				// 发送广播
				SportRecorder.getInstance().sendAudioBroadcast(6);
			}
			// 放开稳定点位状态
			ServiceState.signalLost = false;
			ServiceState.weakSignal = false;
		}

		// 需要标记跳过的情况结束
		RecordSaver.getInstance().skipCheck = false;

		// 记录当前定位速度
		ServiceState.locationSpeed = location.getSpeed();

		// Without a current record the fix is dropped, even though the speed field and the signal
		// flags above have already been updated.
		if (SportRecorder.getInstance().currentRecord == null ) {
			return validated;
		}
		// 记录第一个定位点
		if (SportRecorder.getInstance().lastLocation == null) {
			// The very first fix becomes its own last location, so elapsedSeconds below is 0, and
			// locationFrozen lets it past the zero-interval check.
			SportRecorder.getInstance().locationFrozen = true;
			SportRecorder.getInstance().setLastLocation(location);
		} else {
			SportRecorder.getInstance().locationFrozen = false;
		}
		// This is integer division of millisecond times: fixes 1999 ms apart give 1 second, and
		// fixes under 1000 ms apart give 0.
		elapsedSeconds = (location.getTime() - SportRecorder.getInstance().lastLocation.getTime()) / 1000;
		// 定位时隔为 0 的处理 和 不处于暂停 状态做过滤
		if (elapsedSeconds == 0 && !SportRecorder.getInstance().locationFrozen) {
			return validated;
		}
		float speed = location.getSpeed();
		// The reported speed is scaled by 3.6 before the 200 check: 55 gives 198 and passes, while
		// 56 gives 201.6 and is rejected.
		if (!(3.6f * speed >= 200.0f || speed * 3.6f < 0)) validated = location;
		
		return validated;
	}
	
	/**
	 * 按两个定位点之间的平均时速过滤
	 * @return 时速低于 200 时返回 location, 否则为 null
	 */
	public Location filterBySpeed(Float tempDistance, Location location) {
		
		Float tempSpeed;
		// Distance over elapsedSeconds, times 3.6, is checked against 200; for example, 120 over 2
		// seconds gives 216 and returns null. The first fix uses 0 because elapsedSeconds is 0 at
		// that point.
		if (SportRecorder.getInstance().locationFrozen) {// 第一个定位点
			tempSpeed = 0.0f;

		} else {
			// 正常情况下的速度
			tempSpeed = (tempDistance / elapsedSeconds) * 3.6f;
		}
		// 时速200 以上跳出
		return (tempSpeed >= 200.0f ) ? null : location;
	}
}
