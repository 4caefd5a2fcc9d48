/*
 * Ordered-broadcast receiver for the start screen: a "go_to_try" action sets goHomeOnResult on the
 * activity and aborts the broadcast, so lower-priority receivers never get it.
 */
package com.obrinor.gps.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StartTryBroadcastReceiver extends BroadcastReceiver {
    final StartActivity activity;
    StartTryBroadcastReceiver(StartActivity a){
        activity = a;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("go_to_try".equals(action)) {
            activity.goHomeOnResult = true;
            this.abortBroadcast();
        }
    }
}
