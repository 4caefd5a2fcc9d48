/*
 * Closes the comment screen after a comment submission returns: it hides progress, shows a success
 * toast, logs a "comment" analytics event and reports RESULT_OK to the caller.
 */
package com.obrinor.gps.view.recorddetail;

import android.app.Activity;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.task.StringCallback;
import com.umeng.analytics.MobclickAgent;

class CommentSubmitCallback implements StringCallback {

    final RecordDetailCommentActivity activity;

    CommentSubmitCallback(RecordDetailCommentActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(String json) {

        activity.dismissProgress();

        MyApplication.getInstance().showToast("评论成功!");
        MobclickAgent.onEvent(activity.getApplicationContext(), "comment");

        // setResult comes before finish so that the starting activity receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
