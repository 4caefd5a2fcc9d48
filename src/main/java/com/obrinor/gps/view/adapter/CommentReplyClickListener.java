/*
 * Opens RecordDetailCommentActivity in reply mode for one comment when the row's reply area is
 * clicked, passing the sport record id and the comment's object id as longs.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.CommontModel;
import com.obrinor.gps.view.recorddetail.RecordDetailCommentActivity;

class CommentReplyClickListener implements View.OnClickListener {
	final CommentAdapter.CommentViewHolder holder;
	final CommontModel.CommonUser user;

	CommentReplyClickListener(CommentAdapter.CommentViewHolder holder,
			CommontModel.CommonUser user) {
		this.holder = holder;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent commentsReplyIntent = new Intent(holder.getAdapterContext(), RecordDetailCommentActivity.class);
		commentsReplyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The record id goes through its string form so it ends up as a long extra; Long.parseLong
		// throws NumberFormatException on non-numeric text, and the same holds for getObjectid
		// below.
		commentsReplyIntent.putExtra("sport_id",
				Long.parseLong(String.valueOf(user.getParameter().getId())));
		commentsReplyIntent.putExtra("comm_id", Long.parseLong(user.getObjectid()));
		commentsReplyIntent.putExtra("isReply", true);
		holder.getAdapterContext().startActivity(commentsReplyIntent);
	}

}
