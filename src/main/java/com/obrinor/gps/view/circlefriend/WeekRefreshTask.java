/*
 * Runnable that starts pull-to-refresh on the weekly rank list, so the refresh can be posted to
 * run later.
 */
package com.obrinor.gps.view.circlefriend;

/**
 * 执行下拉刷新操作。
 *
 */
class WeekRefreshTask implements Runnable {

    final GroupWeekActivity activity;

    WeekRefreshTask(GroupWeekActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshList.setRefreshing();
    }

}
