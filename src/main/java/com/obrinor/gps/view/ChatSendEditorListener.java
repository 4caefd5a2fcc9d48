/*
 * Keyboard handler that sends the ChatActivity input the same way the send button does, with the
 * empty-input toast and symbol filtering.
 */
package com.obrinor.gps.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.gps.R;

class ChatSendEditorListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;

    ChatSendEditorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Proceeds for action id 4, or for any id when a key event with action 0 arrives; anything
        // else returns false.
        if (actionId != 4) {
            if (event == null || event.getAction() != 0) {
                return false;
            }
        }
        if (TextUtils.isEmpty(this.activity.contentInput.getText().toString())) {
            Toast.makeText(this.activity, this.activity.getString(R.string.pm_input_send), Toast.LENGTH_SHORT).show();
        } else {
            String message = this.activity.contentInput.getText().toString();
            // Strip symbol characters such as emoji before sending
            String filteredMsg = message.replaceAll("\\p{So}+", "");
            // Because == binds tighter than ^, this is true exactly when the lengths differ.
            this.activity.sendMessage(filteredMsg, false, true ^ message.length() == filteredMsg.length());
        }
        return true;
    }
}
