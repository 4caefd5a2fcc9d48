/*
 * Measures elapsed time with SystemClock.elapsedRealtime and reports it once a second.
 * TickRunnable posts itself every 1000 ms on a Handler and calls onTick. onTick reports the
 * elapsed milliseconds and, while an interval is pending, a periodic interval event. pause keeps
 * the elapsed value as offset and stops the ticks, and resume restarts the clock on top of that
 * offset.
 */
package com.obrinor.gps.support;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 秒表
 */
public class Stopwatch {
	private boolean running = false;

	private long startTime = 0;

	/**
	 * 经过的时间（毫秒）
	 */
	private long elapsed = 0;
	/**
	 * Time carried over from before the current startTime: elapsed = offset + now - startTime.
	 */
	private long offset = 0;

	private boolean intervalPending = false;
	private boolean repeating = false;
	private int intervalSeconds = 30;

	private Handler handler;
	private TickRunnable tickRunnable;
	private StopwatchListener listener = null;
	private int tickCounter;

	/**
	 * Handler() binds to the constructing thread's Looper, so the stopwatch must be built on a
	 * thread that has one.
	 */
	public Stopwatch() {
		if (handler == null) {
			handler = new Handler();
		}

		if (tickRunnable == null) {
			tickRunnable = new TickRunnable();
		}
	}

	public void setListener(StopwatchListener listener) {
		this.listener = listener;
	}

	/**
	 * The first tick comes one second after start, and a repeated start while running is ignored.
	 */
	public void start() {
		if (!running) {
			startTicking();
		}
	}

	/**
	 * pause leaves running true, so start will not restart the ticks; resume must be used.
	 */
	public void pause() {
		offset = elapsed;
		handler.removeCallbacks(tickRunnable);
	}

	/**
	 * resume ticks at once; any previously posted tick is removed so only one chain runs.
	 */
	public void resume() {
		startTime = SystemClock.elapsedRealtime();
		handler.removeCallbacks(tickRunnable);
		handler.post(tickRunnable);
	}

	/**
	 * Removes every message on the handler and drops the listener, so the listener must be set
	 * again after reset.
	 */
	public void reset() {
		cancelTicks();
		clearListener();

		elapsed = 0L;
		offset = 0L;

		running = false;
	}

	/**
	 * 设定计时器初始值
	 */
	public void setElapsed(long elapsed) {
		// For example, setElapsed(60000) followed by a tick 2000 ms later reports 62000.
		this.elapsed = offset = elapsed;
		startTime = SystemClock.elapsedRealtime();
	}

	private void onTick() {
		if (intervalPending) {
			// The counter is incremented after this check, so with 30 the first interval fires on
			// tick 31 and then every 30 ticks.
			if (tickCounter == intervalSeconds) {
				if (!repeating) {
					intervalPending = false;
				}

				tickCounter = 0;
				if (listener != null) {
					listener.onInterval(intervalSeconds);
				}
			}
			tickCounter++;
		}

		elapsed = offset + SystemClock.elapsedRealtime() - startTime;
		if (listener != null) {
			listener.onElapsed(elapsed);
		}
	}

	/**
	 * 启动计时器
	 */
	private void startTicking() {
		running = true;

		startTime = SystemClock.elapsedRealtime();

		handler.postDelayed(tickRunnable, 1000);
	}

	/**
	 * 取消所有回调
	 */
	private void cancelTicks() {
		handler.removeCallbacksAndMessages(null);
	}

	private void clearListener() {
		listener = null;
	}

	private class TickRunnable implements Runnable {

		@Override
		public void run() {
			// Posting again before onTick keeps the period near one second even when onTick is
			// slow.
			handler.postDelayed(this, 1000);
			Stopwatch.this.onTick();
		}
	}

	public interface StopwatchListener {
		void onInterval(int n);

		/**
		 * 提供已经计时时长
		 */
		void onElapsed(long ms);
	}

}
