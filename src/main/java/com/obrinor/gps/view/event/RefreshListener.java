/*
 * Passes pull-to-refresh gestures on a ListView to the event history activity it was built with. A
 * pull up reloads the statistics through that activity, whatever refresh view sent the gesture.
 */
package com.obrinor.gps.view.event;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final EventHistoryActivity activity;

    RefreshListener(EventHistoryActivity act) {
        activity = act;
    }


    /**
     * Only onPullUpToRefresh does anything: it reloads the statistics. onPullDownToRefresh is left empty.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The call goes straight to the activity and passes nothing from refreshView.
        activity.loadStatistics();
    }

}
