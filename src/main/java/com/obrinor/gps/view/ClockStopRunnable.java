package com.obrinor.gps.view;

import com.obrinor.gps.service.SportUiBroadcaster;

class ClockStopRunnable implements Runnable {
    final ClockShowSportInfo info;

    ClockStopRunnable(ClockShowSportInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        SportUiBroadcaster.getInstance().broadcastUiUpdate(-1);
    }
}
