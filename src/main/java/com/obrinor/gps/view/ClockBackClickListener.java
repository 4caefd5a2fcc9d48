/*
 * Back-button handler for ClockShowSportInfo. While ServiceState.isRecording is set it opens
 * statistics and finishes the screen; otherwise it performs a normal back press. A null view does
 * nothing.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.gps.service.ServiceState;

class ClockBackClickListener implements View.OnClickListener {
    final ClockShowSportInfo info;

    ClockBackClickListener(ClockShowSportInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (ServiceState.isRecording) {
                this.info.openStatistics();
                this.info.finish();
                return;
            }
            this.info.onBackPressed();
        }
    }
}
