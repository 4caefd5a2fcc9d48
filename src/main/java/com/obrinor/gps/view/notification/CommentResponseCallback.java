/*
 * Handles the comment-list reply. It ends the refresh indicator, appends any returned notes to the
 * activity's list and refreshes the adapter. It then shows the no-comments text while the list is
 * still empty and hides it otherwise.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

import com.obrinor.gps.model.CommontModel;
import com.obrinor.gps.response.CommontResponse;
import com.obrinor.gps.task.StringCallback;

class CommentResponseCallback implements StringCallback {
	final CommentActivity activity;
	final CommontResponse dataHolder;

	CommentResponseCallback(CommentActivity activity, CommontResponse dataHolder) {
		this.activity = activity;
		this.dataHolder = dataHolder;
	}

	@Override
	public void onResult(String response) {
		// The refresh ends first, so the indicator stops even when a later step throws; a null
		// model is caught here and the empty view is left as it was.
		try {
			activity.pullRefreshList.onRefreshComplete();
			CommontModel model = dataHolder.getCommont();

			if (model.getNotes() != null && model.getNotes().size() > 0) {
				activity.comments.addAll(model.getNotes());
				activity.adapter.refresh(activity.comments);
			}
			if (activity.comments.size() <= 0) {
				activity.emptyView.setText("暂无评论!");
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
