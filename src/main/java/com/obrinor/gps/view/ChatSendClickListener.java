/*
 * Send-button handler for ChatActivity. It rejects empty input with a toast; otherwise it strips
 * symbol characters and hands the text to sendMessage.
 */
package com.obrinor.gps.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obrinor.gps.R;

class ChatSendClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatSendClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(this.activity.contentInput.getText().toString())) {
            Toast.makeText(this.activity, this.activity.getString(R.string.pm_input_send), Toast.LENGTH_SHORT).show();
            return;
        }
        String message = this.activity.contentInput.getText().toString();
        // Strip symbol characters such as emoji before sending
        String filteredMsg = message.replaceAll("\\p{So}+", "");
        // The last flag is true when filtering removed anything. For example, two letters plus one
        // emoji have UTF-16 length 4 and filter to length 2, giving true.
        this.activity.sendMessage(filteredMsg, false, message.length() != filteredMsg.length());
    }
}
