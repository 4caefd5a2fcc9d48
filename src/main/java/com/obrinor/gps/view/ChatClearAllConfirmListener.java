/*
 * Confirmation callback for clear-all that calls ChatActivity.clearChat through the
 * ChatClearAllClickListener that created it.
 */
package com.obrinor.gps.view;

class ChatClearAllConfirmListener implements ChatActivity.ConfirmListener {
    final ChatClearAllClickListener parent;

    ChatClearAllConfirmListener(ChatClearAllClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        this.parent.activity.clearChat();
    }
}
