/*
 * Runs on the Timer's background thread and only forwards each tick to the button's handler; the
 * handler does not read the message code.
 */
package com.obrinor.common.widget;

import java.util.TimerTask;

class CountDownTimerTask extends TimerTask {

    final CountDownButton button;

    CountDownTimerTask(CountDownButton button) {
        super();
        this.button = button;
    }

    @Override
    public void run() {
        button.tickHandler.sendEmptyMessage(1);
    }
}
