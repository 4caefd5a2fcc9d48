/*
 * Applies the reply to a sent or resent chat message. It clears the input and sets send status 1
 * on code "0", or 0 otherwise. On success it copies the content and time onto the conversation and
 * stores it through dataStore. It then updates the shared messages list shown by the adapter.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ChatSendResponseHandler implements StringCallback {
    final ChatActivity activity;
    final boolean isResend;
    final Privately message;

    ChatSendResponseHandler(ChatActivity activity, Privately message, boolean isResend) {
        this.activity = activity;
        this.message = message;
        this.isResend = isResend;
    }

    @Override
    public void onResult(String response) {
        // The input is cleared before parsing, so it empties even when sending fails.
        this.activity.contentInput.setText("");
        JSONObject result = null;
        try {
            result = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // Falling back to an empty object makes an unparsable reply count as a failure,
            // because its code reads as "" rather than "0".
            result = new JSONObject();
        }
        if (result != null) {
            if (result.optString("code").equals("0")) {
                this.message.setSendStatus(1);
                Privately chat = this.activity.friend;
                chat.setContent(this.message.getContent());
                chat.setTime(this.message.getTime());
                this.activity.dataStore.insertOrUpdate(chat);
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.pm_send_faild), Toast.LENGTH_SHORT).show();
                this.message.setSendStatus(0);
            }
            // A resend updates the first unsent entry with identical content instead of adding a
            // copy; if none matches, the list is left as it is.
            if (this.isResend) {
                for (Privately privately : this.activity.messages) {
                    if (privately.getSendStatus() == 0 && privately.getContent().equals(this.message.getContent())) {
                        privately.setSendStatus(this.message.getSendStatus());
                        this.activity.chatAdapter.setMessages(this.activity.messages);
                        return;
                    }
                }
                return;
            }
            this.activity.messages.add(this.message);
            this.activity.chatAdapter.setMessages(this.activity.messages);
        }
    }
}
