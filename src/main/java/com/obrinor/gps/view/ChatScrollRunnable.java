/*
 * Deferred task that selects the chat list row just before the given position, e.g. position 10
 * selects row 9.
 */
package com.obrinor.gps.view;

class ChatScrollRunnable implements Runnable {
    final ChatActivity activity;
    final int position;

    ChatScrollRunnable(ChatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        this.activity.chatList.setSelection(this.position - 1);
    }
}
