/*
 * On click, broadcasts the "go_to_try" action, sets the nickname activity's result to
 * RESULT_CANCELED and closes it, in that order.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GoToTryClickListener implements View.OnClickListener {

    final CompleteNicknameActivity activity;

    GoToTryClickListener(CompleteNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendBroadcast(new Intent().setAction("go_to_try"));
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
