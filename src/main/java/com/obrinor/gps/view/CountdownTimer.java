/*
 * Periodic task that removes one second from the dialog's countdown on each tick.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.common.PeriodicTask;

import java.util.concurrent.TimeUnit;

class CountdownTimer extends PeriodicTask {
    final CountdownDialogFragment fragment;

    CountdownTimer(CountdownDialogFragment fragment, long initalDelay, long delay, TimeUnit unit) {
        super(initalDelay, delay, unit);
        this.fragment = fragment;
    }

    @Override
    protected void doWork() {
        this.fragment.countdownNumber--;
        // Only exactly zero ends the countdown; otherwise a redraw is posted unless
        // finishCountdown already cleared updateRunnable. From 10, ten ticks reach 0.
        if(this.fragment.countdownNumber == 0) {
            this.fragment.finishCountdown();
        } else if (this.fragment.updateRunnable != null) {
            this.fragment.handler.post(this.fragment.updateRunnable);
        }
    }
}
