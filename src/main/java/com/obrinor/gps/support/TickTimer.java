package com.obrinor.gps.support;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Countdown that calls onTick every countDownInterval ms until the deadline, then onFinish. It
 * uses elapsedRealtime, so wall-clock changes do not shift it.
 */
public abstract class TickTimer {
    /**
     * Elapsed-realtime millis when the countdown should stop.
     */
    long deadline;

    /**
     * Total millis of the countdown.
     */
    long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    long countDownInterval;

    @SuppressLint("HandlerLeak")
	private Handler handler = new TimerHandler(this);

    public TickTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized void cancel() {
        // Stops further callbacks; onFinish is not called. The lock waits out a tick being
        // handled, so the message it posts next is removed too.
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final TickTimer start() {
        if (millisInFuture <= 0) {
            // A zero or negative duration finishes at once, with no ticks.
            onFinish();
        } else {
            deadline = SystemClock.elapsedRealtime() + millisInFuture;
            // A second start restarts the countdown instead of running a second one beside it.
            handler.removeMessages(MSG);
            // The first message is sent immediately, so the first onTick comes right away.
            handler.sendMessage(handler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    static final int MSG = 1;
}
