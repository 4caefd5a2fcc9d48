package com.obrinor.gps.view;

/**
 * Both callbacks are empty, so any response or error is discarded.
 */
class BoundEmptyWeiboCallback implements com.sina.weibo.sdk.net.e
{
    final BoundActivity activity;

    BoundEmptyWeiboCallback(BoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(String response)
    {
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c_2 e)
    {

    }
}
