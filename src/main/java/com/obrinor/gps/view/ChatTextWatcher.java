package com.obrinor.gps.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the newest messages in sight when typing starts in the input box.
 */
class ChatTextWatcher implements TextWatcher {
    final ChatActivity activity;

    ChatTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s.length() == 0 && after > 0) {
            activity.scrollToBottom();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
