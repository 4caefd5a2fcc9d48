package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.StringCallback;

class BoundReplyCallback implements StringCallback
{
    final BoundActivity activity;

    final TextResponse replyChecker;

    BoundReplyCallback(BoundActivity activity, TextResponse replyChecker)
    {
        this.activity = activity;
        this.replyChecker = replyChecker;
    }

    @Override
    public void onResult(String result)
    {
        // The raw result is ignored. Success is read from replyChecker, and only a failure
        // produces a toast.
        if (!replyChecker.isSuccess())
        {
            MyApplication.getInstance().showToast("请等待对方回复");
        }
    }
}
