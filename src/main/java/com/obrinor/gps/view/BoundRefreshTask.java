package com.obrinor.gps.view;

/**
 * Wraps the friendListView.setRefreshing() call in a Runnable for deferred execution.
 */
class BoundRefreshTask implements Runnable
{
    final BoundActivity activity;

    BoundRefreshTask(BoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.friendListView.setRefreshing();
    }
}
