/*
 * Button that, when clicked, runs the caller's listener, disables itself and counts down 60 s
 * before offering to resend. A java.util.Timer task ticks once a second and messages
 * CountDownHandler, which updates the text and millisLeft on the handler's thread and stops the
 * timer when time runs out. saveState and restoreState carry the remaining time across a pause by
 * storing it along with the wall-clock time.
 */
package com.obrinor.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends Button implements View.OnClickListener {

    private Timer timer;
    /**
     * Remaining time in ms, shared with CountDownHandler, which displays it and then lowers it by
     * 1000 on each tick.
     */
    long millisLeft;

    private long totalMillis = 60000;
    private OnClickListener clickListener;

    String suffix = "s";
    String resendText = "重新发送";

    /**
     * The no-argument Handler binds to the looper of the thread constructing the view, so ticks
     * from the timer thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler tickHandler = new CountDownHandler(this);

    private final String timeKey = "time";
    private final String currentTimeKey = "ctime";

    Map<String, Long> savedState = new HashMap<String, Long>();

    private TimerTask timerTask;

    public CountDownButton(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    private void startTimer() {
        millisLeft = totalMillis;
        timer = new Timer();
        timerTask = new CountDownTimerTask(this);
    }

    final void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The button's own listener goes to the platform; any other listener is stored and run
        // first inside onClick, so callers cannot displace the countdown.
        if (l instanceof CountDownButton) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        startTimer();
        // Shown at once; the first tick, scheduled with no delay, shows the same value again
        // before decrementing.
        setText(millisLeft / 1000 + suffix);
        setEnabled(false);
        timer.schedule(timerTask, 0, 1000);
    }

    public void saveState() {
        if (savedState == null) {
            savedState = new HashMap<String, Long>();
        }
        savedState.put(timeKey, millisLeft);
        savedState.put(currentTimeKey, System.currentTimeMillis());
        stopTimer();
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedState != null && savedState.size() > 0) {
            // Elapsed wall time minus the saved remaining time: 40000 ms left, restored 15000 ms
            // later, gives -25000, so the countdown resumes with 25 s. A positive result means the
            // time already ran out, and nothing restarts.
            long time = System.currentTimeMillis() - savedState.get(currentTimeKey) - savedState.get(timeKey);
            savedState.clear();
            if (time <= 0) {
                startTimer();
                millisLeft = Math.abs(time);
                timer.schedule(timerTask, 0, 1000);
                setText(millisLeft / 1000 + suffix);
                setEnabled(false);
            }
        }
    }
}
