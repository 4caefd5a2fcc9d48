/*
 * Completion callback for MineFragment.loadSportInfo. It reads the sport summary from the response
 * object it shares with the ResponseHandler, compares the server count with the local database
 * count, and shows the larger one in the record subtitle. When the response carries no model, the
 * subtitle is left unchanged.
 */
package com.obrinor.gps.view.home.fragment;

import com.obrinor.gps.model.DiastanceAndCountModel;
import com.obrinor.gps.response.DiastanceAndCountResponse;
import com.obrinor.gps.task.StringCallback;

class SportInfoCallback implements StringCallback{
    final MineFragment fragment;
    final DiastanceAndCountResponse response;

    SportInfoCallback(MineFragment fragment, DiastanceAndCountResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onResult(String result) {
        DiastanceAndCountModel modelData = response.getDiastanceAndCount();
        if (null != modelData) {
            double sportDistance = modelData.getSportDistance();
            int sportCount = modelData.getSportSize();
            double sportCalories = modelData.getSportCalories();
            // Show whichever is larger: the server count or the local record count.
            int localSportCount = fragment.getSportCount();
            // For example, a server count of 8 and a local count of 10 show 10.
            sportCount = Math.max(sportCount, localSportCount);
            fragment.showRecordSubLabel(sportCount);
        }
    }
}
