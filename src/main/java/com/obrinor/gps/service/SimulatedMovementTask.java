/*
 * Runnable that runs five cycles on the recorder's fakeActive flag. In each cycle it holds the
 * flag false and then true in busy loops, with a one-minute sleep after each loop. When the cycles
 * end it cancels and clears the recorder's fake task.
 */
package com.obrinor.gps.service;

// 模拟运动与停止交替
class SimulatedMovementTask implements Runnable{

	final SportRecorder owner;
	int count;
	
	SimulatedMovementTask(SportRecorder owner) {
		this.owner = owner;
		count = 0;
	}
	
	@Override
	public void run() {
		// 循环5次
		while (count < 5) {
			count ++;
			// 运动状态持续15秒
			long pauseTime = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < pauseTime) {
				owner.fakeActive = false;
			}
			try {
				// The flag keeps its last value while sleeping. One cycle lasts about 15 + 60 + 30
				// + 60 = 165 seconds, so five cycles run for roughly 825 seconds.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 停止状态持续30秒
			pauseTime = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < pauseTime) {
				owner.fakeActive = true;
			}
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 恢复默认状态：运动
			owner.fakeActive = false;
		}
		// 循环结束就停止。
		owner.fakeTask.cancel();
		// The reference is cleared after cancelling, so later code finds no simulation task.
		owner.fakeTask = null;
	}
}
