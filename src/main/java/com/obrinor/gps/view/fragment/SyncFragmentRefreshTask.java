/*
 * Runnable that, when run, starts an automatic refresh on the owning SyncFromExternalFragment's
 * mPtrFrame.
 */
package com.obrinor.gps.view.fragment;

class SyncFragmentRefreshTask implements Runnable {
    final SyncFromExternalFragment outer;

    SyncFragmentRefreshTask(SyncFromExternalFragment sync) {
        outer = sync;
    }

    @Override
    public void run() {
        outer.mPtrFrame.autoRefresh();
    }
}
