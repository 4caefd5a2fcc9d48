/*
 * Starts an automatic refresh on the BrytonSearchFragment's refreshLayout whenever run; the
 * runnable adds no delay itself.
 */
package com.obrinor.gps.view.fragment;

class DelayedAutoRefreshRunnable implements Runnable {
    final BrytonSearchFragment fragment;

    DelayedAutoRefreshRunnable(BrytonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.autoRefresh();
    }
}
