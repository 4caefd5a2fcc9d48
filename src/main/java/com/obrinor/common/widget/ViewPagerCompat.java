/*
 * ViewPager that leaves horizontal drags to an embedded Baidu MapView instead of turning pages.
 */
package com.obrinor.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.map.MapView;

public class ViewPagerCompat extends ViewPager {
    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting the map as scrollable makes ViewPager let the map take the drag. Matching is
        // by exact class name, so subclasses get the default check.
        if (v.getClass().getName().equals(MapView.class.getName())) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
