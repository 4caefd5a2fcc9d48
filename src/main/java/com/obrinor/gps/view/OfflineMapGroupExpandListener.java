/*
 * Grows the city list's fixed layout height when a group expands, by the measured heights of the
 * shown child rows, mirroring the collapse listener.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

class OfflineMapGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final OfflineMapDownloadManagerActivity activity;

    OfflineMapGroupExpandListener(OfflineMapDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        int mTotal = 0;
        int mCount = this.activity.cityAdapter.getChildrenCount(groupPosition);
        for (int i = 0; i < mCount; i++) {
            View childView = this.activity.cityAdapter.getChildView(groupPosition, i, false, null, this.activity.cityList);
            childView.measure(0, 0);
            mTotal += childView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = this.activity.cityList.getLayoutParams();
        // Adds the children's total and subtracts one divider, so 3 rows of 50 with a divider of 2
        // add 148, the same amount a collapse removes.
        params.height = (params.height + mTotal + this.activity.cityList.getDividerHeight() * (-1));
        this.activity.cityList.setLayoutParams(params);
    }
}
