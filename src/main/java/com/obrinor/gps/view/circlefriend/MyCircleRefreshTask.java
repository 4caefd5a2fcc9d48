/*
 * Runnable that starts pull-to-refresh on the user's circle list, so the refresh can be posted to
 * run later.
 */
package com.obrinor.gps.view.circlefriend;

/**
 * 执行下拉刷新。
 *
 */
class MyCircleRefreshTask implements Runnable {

    final MyCircleActivity activity;

    MyCircleRefreshTask(MyCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshList.setRefreshing();
    }

}
