/*
 * Finishes the comment screen when its title text is clicked.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

class CommentCloseListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentCloseListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
