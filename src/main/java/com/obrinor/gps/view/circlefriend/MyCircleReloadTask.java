/*
 * Runnable that ends any refresh already running on the user's circle list and then starts a new
 * one.
 */
package com.obrinor.gps.view.circlefriend;

/**
 * 结束当前刷新并重新请求数据。
 *
 */
class MyCircleReloadTask implements Runnable {

    final MyCircleActivity activity;

    MyCircleReloadTask(MyCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The current refresh is ended before the new one starts.
        activity.refreshList.onRefreshComplete();
        activity.refreshList.setRefreshing();
    }

}
