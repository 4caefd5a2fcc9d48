/*
 * Runs each tick on the handler's thread: shows the whole seconds left, then subtracts one second.
 * From 60000 it shows 60 s down to 0 s, and the tick after 0 re-enables the button with the resend
 * text.
 */
package com.obrinor.common.widget;

import android.os.Handler;
import android.os.Message;

class CountDownHandler extends Handler {

    final CountDownButton button;

    CountDownHandler(CountDownButton button) {
        super();
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        button.setText(button.millisLeft / 1000 + button.suffix);
        button.millisLeft -= 1000;
        if (button.millisLeft < 0) {
            button.setEnabled(true);
            button.setText(button.resendText);
            button.stopTimer();
        }
    }
}
