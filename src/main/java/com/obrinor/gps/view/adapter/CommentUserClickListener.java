/*
 * Opens the commenter's home page when the avatar in a comment row is clicked, passing the user
 * name as "uName" with "rank" set to true.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.CommontModel;
import com.obrinor.gps.view.FriendHomePageActivity;

class CommentUserClickListener implements View.OnClickListener {
	final CommentAdapter.CommentViewHolder holder;
	final CommontModel.CommonUser user;

	CommentUserClickListener(CommentAdapter.CommentViewHolder holder,
			CommontModel.CommonUser user) {
		this.holder = holder;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent personalIntent = new Intent(holder.getAdapterContext(), FriendHomePageActivity.class);
		// The new-task flag allows starting from a context that is not an Activity.
		personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		personalIntent.putExtra("rank", true);
		personalIntent.putExtra("uName", user.getUname());
		holder.getAdapterContext().startActivity(personalIntent);
	}

}
