/*
 * Runnable that switches the static CircleTabActivity tab host to the tab index held by its
 * TabSwitchRunnable.
 */
package com.obrinor.gps.view.circlefriend;

class TabSwitchPostRunnable implements Runnable {
    final TabSwitchRunnable owner;

    TabSwitchPostRunnable(TabSwitchRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        CircleTabActivity.tabHost.setCurrentTab(this.owner.tabIndex);
    }
}
