/*
 * Weibo request listener that discards both the response and any exception.
 */
package com.obrinor.gps.view;

class BoundEmptyWeiboCallback implements com.sina.weibo.sdk.net.RequestListener
{
    final BoundActivity activity;

    BoundEmptyWeiboCallback(BoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response)
    {
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e)
    {

    }
}
