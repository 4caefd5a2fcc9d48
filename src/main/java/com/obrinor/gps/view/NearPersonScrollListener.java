/*
 * Loads more nearby people when scrolling stops with the last row visible. Scroll movement and
 * other scroll states are ignored.
 */
package com.obrinor.gps.view;

import android.widget.AbsListView;

/**
 * 滚动监听
 */
class NearPersonScrollListener implements AbsListView.OnScrollListener {
    final NearPersionActivity activity;

    NearPersonScrollListener(NearPersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 当不滚动时
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // With 20 rows, the last visible position must be 19 for another page to be
                    // requested.
                    try {
                        // The current list size is the offset, so the next page starts after the
                        // rows already shown; any exception is printed and swallowed.
                        this.activity.loadNearPersons(this.activity.sexFilter, this.activity.nearPersons.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
