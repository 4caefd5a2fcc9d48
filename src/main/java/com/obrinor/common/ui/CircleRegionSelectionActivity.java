/*
 * Region selection screen variant that stores "circle_areaid" in mCircleOrRegion before the
 * parent's onCreate runs.
 */
package com.obrinor.common.ui;

import android.os.Bundle;

public class CircleRegionSelectionActivity extends RegionSelectionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mCircleOrRegion = "circle_areaid";
        super.onCreate(savedInstanceState);
    }
}
