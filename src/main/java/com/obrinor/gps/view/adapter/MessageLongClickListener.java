/*
 * Opens the copy and delete menu for a chat message on long press, passing the holder's text view
 * and message.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.TargetApi;
import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
	final ChatAdapter.ChatViewHolder holder;

	MessageLongClickListener(ChatAdapter.ChatViewHolder holder) {
		this.holder = holder;
	}

	@TargetApi(11)
	@Override
	public boolean onLongClick(View v) {
		holder.outerAdapter.showMessageMenu(holder.contentText, holder.message);
		// Returning true consumes the long press, so no plain click follows it.
		return true;
	}
}
