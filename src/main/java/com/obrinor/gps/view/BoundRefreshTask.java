package com.obrinor.gps.view;

/**
 * Wraps the friendListView.k() call in a Runnable for deferred execution.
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
        activity.friendListView.k();
    }
}
