/*
 * Opens the resend dialog for the holder's message when the send-failure warning icon is tapped.
 */
package com.obrinor.gps.view.adapter;

import android.view.View;

class ResendMenuClickListener implements View.OnClickListener {
	final ChatAdapter.ChatViewHolder holder;

	ResendMenuClickListener(ChatAdapter.ChatViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.outerAdapter.showResendMenu(holder.message);
	}
}
