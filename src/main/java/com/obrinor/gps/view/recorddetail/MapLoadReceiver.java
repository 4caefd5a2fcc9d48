/*
 * Receiver that reacts to the "action_map_load_finished" broadcast by asking the tab activity to
 * post its sync runnable, but only on API level 10 and below.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

class MapLoadReceiver extends BroadcastReceiver {

    final RecordDetailTabActivity activity;

    MapLoadReceiver(RecordDetailTabActivity tabActivity) {
        this.activity = tabActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // On API levels above 10 every broadcast is ignored.
        if (Build.VERSION.SDK_INT > 10) {
            return;
        }

        // getAction is dereferenced without a check, so any non-null intent that arrives must
        // carry an action.
        if (null == intent
                || !intent.getAction().equals(
                        "action_map_load_finished")) {
            return;
        }

        activity.postSyncRunnable();
    }

}
