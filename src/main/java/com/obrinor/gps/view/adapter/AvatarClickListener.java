/*
 * Opens a friend's home page when a chat avatar is tapped, reading the message and the adapter's
 * context from the ChatViewHolder it was made for.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.view.FriendHomePageActivity;

class AvatarClickListener implements View.OnClickListener {
	final ChatAdapter.ChatViewHolder holder;

	AvatarClickListener(ChatAdapter.ChatViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Taps on the current user's own avatar do nothing; only other senders lead to their page.
		if (!holder.message.getUname().equals(
				holder.outerAdapter.currentUserName)) {
			Intent intent = new Intent(holder.outerAdapter.context,
					FriendHomePageActivity.class);
			intent.putExtra("rank", true);
			intent.putExtra("uName", holder.message.getUname());
			holder.outerAdapter.context.startActivity(intent);
		}
	}
}
