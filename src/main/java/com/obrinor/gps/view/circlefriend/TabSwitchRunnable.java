/*
 * Runnable holding a tab index. When run, it queues a TabSwitchPostRunnable on the static tab
 * host, so the switch happens later from that view's queue.
 */
package com.obrinor.gps.view.circlefriend;

final class TabSwitchRunnable implements Runnable {
    final int tabIndex;

    TabSwitchRunnable(int index) {
        this .tabIndex = index;
    }

    public void run() {
        CircleTabActivity.tabHost.post(new TabSwitchPostRunnable(this));
    }
}
