/*
 * Shrinks the city list's fixed layout height when a group collapses, by the heights of that
 * group's child rows.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

class OfflineMapGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final OfflineMapDownloadManagerActivity activity;

    OfflineMapGroupCollapseListener(OfflineMapDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        int mTotal = 0;
        int mCount = this.activity.cityAdapter.getChildrenCount(groupPosition);
        for (int i = 0; i < mCount; i++) {
            // Each row is built fresh without a recycled view and measured with unspecified specs,
            // which gives its natural height.
            View childView = this.activity.cityAdapter.getChildView(groupPosition, i, false, null, this.activity.cityList);
            childView.measure(0, 0);
            mTotal += childView.getMeasuredHeight();
        }
        // params.height must already hold a pixel value, because it is adjusted arithmetically.
        ViewGroup.LayoutParams params = this.activity.cityList.getLayoutParams();
        // The list shrinks by the children's total height less one divider. For example, 3 rows of
        // 50 with a divider of 2 remove 148.
        params.height = (params.height - mTotal + this.activity.cityList.getDividerHeight());
        this.activity.cityList.setLayoutParams(params);
    }
}
