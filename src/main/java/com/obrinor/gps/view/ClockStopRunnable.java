/*
 * Deferred task that asks the SportRecorder singleton to broadcast a UI update with the value -1.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.service.SportRecorder;

class ClockStopRunnable implements Runnable {
    final ClockShowSportInfo info;

    ClockStopRunnable(ClockShowSportInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        SportRecorder.getInstance().broadcastUiUpdate(-1);
    }
}
