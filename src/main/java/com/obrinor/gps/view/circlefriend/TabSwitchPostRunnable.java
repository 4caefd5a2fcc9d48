package com.obrinor.gps.view.circlefriend;

class TabSwitchPostRunnable implements Runnable {
    final TabSwitchRunnable owner;

    TabSwitchPostRunnable(TabSwitchRunnable paramTabSwitchRunnable) {
        this.owner = paramTabSwitchRunnable;
    }

    public void run() {
        // Selects the index captured by owner on tabHost's thread.
        CircleTabActivity.tabHost.setCurrentTab(this.owner.tabIndex);
    }
}
