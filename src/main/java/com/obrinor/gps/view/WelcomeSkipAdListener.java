/*
 * Skip button handler that stops the welcome countdown and runs its finish step at once instead of
 * waiting.
 */
package com.obrinor.gps.view;

import android.view.View;

class WelcomeSkipAdListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeSkipAdListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.skipTimer.cancel();
        activity.skipTimer.onFinish();
    }
}
