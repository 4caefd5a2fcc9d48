/*
 * Opens the comment box for typing. Each message it handles makes the activity's comment input
 * focusable, copies the "isReply" intent extra into the activity's isReply field, and shows the
 * soft keyboard for that input.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class CommentFocusHandler extends Handler {
    final RecordDetailCommentActivity activity;

    CommentFocusHandler(RecordDetailCommentActivity activity){
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        // The message's contents are ignored, so every message repeats the same three steps.
        activity.commentInput.setFocusable(true);
        // Without the extra, isReply falls back to false.
        activity.isReply = activity.getIntent().getBooleanExtra("isReply",false);
        InputMethodManager imm = (InputMethodManager)activity.commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.commentInput, 0);
    }


}
