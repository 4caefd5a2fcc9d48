/*
 * Renders GPS status into an icon and a label, reading the latest fix from SportRecorder and its
 * flags from ServiceState; one lazily created instance is shared.
 */
package com.obrinor.gps.view.sport.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.service.ServiceState;

public class GpsSignalIndicator {

    private GpsSignalIndicator() {

    }

    private static GpsSignalIndicator instance;

    public static GpsSignalIndicator getInstance() {
        if(instance == null) {
            instance = new GpsSignalIndicator();
        }
        return instance;
    }

    /**
     * Checks run in priority order: GPS off, then any sign the fix is unusable, then accuracy over
     * 100, then over 60. Larger accuracy means worse: 150 shows one yellow bar, 80 two blue bars
     * and 30 three green bars. With GPS on but no fix yet, nothing is changed and the views keep
     * their previous state.
     */
    public void updateSignalView(Context context, ImageView image, TextView textView) {
        MapLatLong loc = SportRecorder.getInstance().lastGpsPoint;
        // This guard means loc is non-null in every branch after the GPS-off one.
        if(loc != null || !SportRecorder.getInstance().isGpsEnabled()) {
            if(!SportRecorder.getInstance().isGpsEnabled()) {
                image.setVisibility(View.GONE);
                textView.setText(R.string.gps_unopen);
                textView.setTextColor(context.getResources().getColor(R.color.red));
            } else if(ServiceState.signalLost || ServiceState.searchRestarted || loc.locType != 16 || loc.accuracy <= 0) {
                image.setVisibility(View.GONE);
                textView.setText(R.string.gps_signal_searching);
                textView.setTextColor(context.getResources().getColor(R.color.red));
            } else if(loc.accuracy > 100) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.sport_gps_1);
                textView.setText(R.string.gps_signal_bad);
                textView.setTextColor(context.getResources().getColor(R.color.yellow));
            } else if(loc.accuracy > 60) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.sport_gps_2);
                textView.setText(R.string.gps_signal_good);
                textView.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.sport_gps_3);
                textView.setText(R.string.gps_signal_best);
                textView.setTextColor(context.getResources().getColor(R.color.green));
            }
        }
    }
}
