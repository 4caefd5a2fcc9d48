/*
 * Sets the rank fragment's list refreshing when run, starting its delayed first load.
 */
package com.obrinor.gps.view.match;

/**
 * 延迟刷新
 */
class DelayedRefreshTask implements Runnable {

    final MatchRankFragment fragment;

    DelayedRefreshTask(MatchRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshList.setRefreshing();
    }
}
