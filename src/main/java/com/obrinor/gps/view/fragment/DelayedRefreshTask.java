/*
 * Runnable that, when run, starts an automatic pull-to-refresh on the given
 * SyncFromBrytonFragment's refreshLayout.
 */
package com.obrinor.gps.view.fragment;

class DelayedRefreshTask implements Runnable {
    final SyncFromBrytonFragment outer;

    DelayedRefreshTask(SyncFromBrytonFragment sync) {
        outer = sync;
    }

    @Override
    public void run() {
        outer.refreshLayout.autoRefresh();
    }
}
