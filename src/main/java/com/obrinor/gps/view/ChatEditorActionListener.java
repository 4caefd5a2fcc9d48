/*
 * Editor-action handler for ChatActivity that sends nothing itself. It consumes every action id
 * except 6 by returning true, and lets id 6 fall through to default handling.
 */
package com.obrinor.gps.view;

import android.view.KeyEvent;
import android.widget.TextView;

class ChatEditorActionListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;

    ChatEditorActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 6) {
            return true;
        }
        return false;
    }
}
