/*
 * Starts the comment list's refresh, which calls the activity's pull-down handler and loads
 * comments.
 */
package com.obrinor.gps.view.notification;

class DelayedCommentLoader implements Runnable {
	final CommentActivity activity;

	DelayedCommentLoader(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pullRefreshList.setRefreshing();
	}
}
