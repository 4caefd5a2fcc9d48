/*
 * Close handler that sets result code -1 before finishing ChatActivity, so the caller receives
 * that code.
 */
package com.obrinor.gps.view;

import android.view.View;

class ChatCloseListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatCloseListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
