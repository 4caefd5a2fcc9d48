package com.obrinor.gps.view.home.fragment;

import com.obrinor.gps.model.DiastanceAndCountModel;
import com.obrinor.gps.response.DiastanceAndCountResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * Merges server stats with locally stored stats and shows the larger of each.
 */
class SportStatsCallback implements StringCallback {
    private final DiastanceAndCountResponse response;
    private final SportFragment fragment;

    SportStatsCallback(SportFragment outerFragment, DiastanceAndCountResponse response) {
        fragment = outerFragment;
        this.response = response;
    }

    @Override
    public void onResult(String result) {
        // If the response has no model, showStats is never called.
        int sportDistance = 0, sportSize = 0, sportCal = 0;
        DiastanceAndCountModel mStats = response.getDiastanceAndCount();
        if (mStats != null) {
            // The cast drops any fractional distance.
            sportDistance = (int) mStats.getSportDistance();
            sportSize = mStats.getSportSize();
            sportCal = mStats.getSportCalories();
            // Indices used: 0 is count, 1 is distance, 3 is calories. Index 2 is not read here.
            double[] temp = fragment.queryLocalStats();
            int size = (int) temp[0];
            int distance = (int) temp[1];
            int cals = (int) temp[3];

            // Taking the max means neither source can lower a displayed value.
            distance = Math.max(sportDistance, distance);
            size = Math.max(sportSize, size);
            cals = Math.max(sportCal, cals);
            // Integer division by 1000 truncates, e.g. 12345 shows as "12".
            fragment.showStats(String.valueOf(size), String.valueOf(distance / 1000), String.valueOf(cals));
        }
    }
}
