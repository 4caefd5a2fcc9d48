/*
 * After a layout pass, copies the time text's pixel size onto the distance and average-speed texts
 * so all three match, then unregisters itself so it runs only once.
 */
package com.obrinor.gps.view.recorddetail;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecordDetailMap map;

    MapLayoutListener(RecordDetailMap recordMap) {
        this.map = recordMap;
    }

    @Override
    public void onGlobalLayout() {

        float textSize = map.timeText.getTextSize();

        // COMPLEX_UNIT_PX is needed because getTextSize returns pixels; passing the value in sp
        // would scale it a second time.
        map.distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        map.avgSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        map.timeText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
