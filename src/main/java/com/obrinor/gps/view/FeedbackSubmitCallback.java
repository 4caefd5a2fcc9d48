/*
 * On any result of the feedback submission, hides the progress, shows a success toast and closes
 * the screen; the result string is never inspected.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.task.StringCallback;

/**
 * 意见反馈提交
 */
class FeedbackSubmitCallback implements StringCallback {
    final MoreFeedBack feedback;

    FeedbackSubmitCallback(MoreFeedBack feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onResult(String string) {
        this.feedback.dismissProgress();
        MyApplication.getInstance().showToast("意见反馈成功！！");
        this.feedback.finish();
    }
}
