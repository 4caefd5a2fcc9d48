/*
 * Writes each new track point to the database off the calling thread. submitPoint hands the point
 * to TaskExecutor, and the synchronized savePoints moves buffered points into a batch,
 * bulk-inserts them under SportRecorder's record id, then updates the current record row. The
 * ready flag is false while a save is in progress. pendingResume is read and cleared by
 * TrackRecorder, and skipCheck by LocationValidator.
 */
package com.obrinor.gps.service.chain;

import com.async.task.pool.TaskExecutor;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.SportRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹数据持久化
 * @category 服务于 {@link com.obrinor.gps.service.SportRecorder}<br>
 *           负责储存当前运动数据到数据库
 */
public class RecordSaver {

	public static RecordSaver instance;
	
	private final int mode = 1;
	
	/**
	 * 为 false 时表示正在保存数据
	 */
	public boolean ready = true;

	/**
	 * 监听暂停事件中的继续
	 */
	public boolean pendingResume = false;

	/**
	 * 为 true 时跳过一次定位信号状态的检查
	 */
	public boolean skipCheck = false;

	/**
	 * 待保存的轨迹队列
	 */
	public List<RecordDetailPoint> pointBuffer = new ArrayList<RecordDetailPoint>();

	/**
	 * 待写入数据库的轨迹
	 */
	private List<RecordDetailPoint> savedBatch = new ArrayList<RecordDetailPoint>();

	private RecordSaver() {

	}

	public static RecordSaver getInstance() {
		synchronized (RecordSaver.class) {
			if (instance == null) {
				instance = new RecordSaver();
			}
			return instance;
		}
	}

	public void submitPoint(RecordDetailPoint point) {
		TaskExecutor.execute(new SavePointTask(point));
	}

	private class SavePointTask implements Runnable {
		private final RecordDetailPoint point;

		public SavePointTask(RecordDetailPoint point) {
			this.point = point;
		}

		@Override
		public void run() {
			savePoints(point);
		}
	}

	/**
	 * Synchronized so that concurrently running tasks cannot interleave their use of pointBuffer
	 * and savedBatch.
	 */
	private synchronized void savePoints(RecordDetailPoint point) {
		if (point == null) {
			return;
		}
		if (pointBuffer.size() < 0) {
			pointBuffer.add(point);
			return;
		}
		
		// 保存到内存
		pointBuffer.add(point);
		// The batch takes every buffered point including this one, and the buffer is emptied
		// before the insert so the next call starts fresh.
		savedBatch.clear();
		savedBatch.addAll(pointBuffer);
		pointBuffer.clear();
		// 保存前置空
		ready = false;
		if (savedBatch != null && savedBatch.size() > 0) {
			// 批量数据保存到表中
			RecordPointStore.bulkInsertPoints(MyApplication.getInstance(), 
					SportRecorder.getInstance().recordId, this.savedBatch);
			// 用后及清
			this.savedBatch.clear();
		}
		// 数据持久化保存
		RecordDetailDao.updateRecord(MyApplication.getInstance(), SportRecorder.getInstance().currentRecord);
		// 保存结束可继续其它操作
		ready = true;
	}
}
