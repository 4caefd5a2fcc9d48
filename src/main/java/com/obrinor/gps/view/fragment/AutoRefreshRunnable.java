/*
 * Triggers an automatic refresh on the BrytonSearchFragment's refreshLayout each time it runs;
 * refreshLayout must be non-null then.
 */
package com.obrinor.gps.view.fragment;

class AutoRefreshRunnable implements Runnable {
    final BrytonSearchFragment fragment;

    AutoRefreshRunnable(BrytonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.autoRefresh();
    }
}
