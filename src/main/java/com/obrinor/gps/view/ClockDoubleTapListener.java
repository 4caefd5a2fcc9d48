/*
 * Click handler for ClockShowSportInfo that shows a hint toast on each tap. On a quick repeat tap
 * it opens statistics and finishes the screen.
 */
package com.obrinor.gps.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

class ClockDoubleTapListener implements View.OnClickListener {
    final ClockShowSportInfo info;

    ClockDoubleTapListener(ClockShowSportInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The toast is created once and reused on later taps.
        if (this.info.toast == null) {
            this.info.toast = Toast.makeText(this.info.getApplicationContext(), "双击进入示例GPS", Toast.LENGTH_SHORT);
        } else {
            this.info.toast.setText("双击进入示例GPS");
        }
        this.info.toast.show();
        // Shift the click history and record this click; two clicks within 500 ms count as a double tap
        System.arraycopy(this.info.timestamps, 1, this.info.timestamps, 0, this.info.timestamps.length - 1);
        this.info.timestamps[this.info.timestamps.length - 1] = SystemClock.uptimeMillis();
        // With two slots, taps at 1000 and 1400 ms give a gap of 400, which is within 500, so
        // statistics open.
        if (500 >= SystemClock.uptimeMillis() - this.info.timestamps[0]) {
            this.info.openStatistics();
            this.info.finish();
        }
    }
}
