package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.StringCallback;

class BoundReplyCallback implements StringCallback
{
    final BoundActivity activity;

    final TextResponse response;

    BoundReplyCallback(BoundActivity activity, TextResponse response)
    {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String result)
    {
        // The raw result is ignored. Success is read from response, and only a failure
        // produces a toast.
        if (!response.isSuccess())
        {
            MyApplication.getInstance().showToast("请等待对方回复");
        }
    }
}
