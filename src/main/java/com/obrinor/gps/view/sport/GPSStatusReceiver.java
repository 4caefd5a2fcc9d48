/*
 * Passes every broadcast it receives to the GpsStatusListener given at construction, ignoring the
 * context; with a null listener, broadcasts are dropped. Which actions arrive depends on the
 * filter used when it is registered.
 */
package com.obrinor.gps.view.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPSStatusReceiver extends BroadcastReceiver {

    public interface GpsStatusListener {
        void onStatusIntent(Intent intent);
    }

    private GpsStatusListener listener;

    public GPSStatusReceiver(GpsStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null){
           listener.onStatusIntent(intent);
        }
    }
}
