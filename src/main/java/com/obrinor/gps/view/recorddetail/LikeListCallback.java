/*
 * Fills the like and comment sections of the message tab from a comment-and-like response. It
 * hides progress first, then shows the likers' avatars or resets the count to "0人", and replaces
 * the comment list only when the response has comments.
 */
package com.obrinor.gps.view.recorddetail;

import android.view.View;

import com.obrinor.gps.model.CommAndLikeModel;
import com.obrinor.gps.response.CommAndLikeResponse;
import com.obrinor.gps.task.StringCallback;

class LikeListCallback implements StringCallback {

	final RecordDetailMessage message;
	final CommAndLikeResponse response;
	
	LikeListCallback(RecordDetailMessage recordMessage, CommAndLikeResponse commAndLikeResponse) {

		this.message = recordMessage;
		this.response = commAndLikeResponse;
	}

	@Override
	public void onResult(String json) {

		message.dismissProgress();

		try {

			CommAndLikeModel entry = response.getCommAndLike();
			// A null entry returns with progress already hidden and the displayed lists unchanged.
			if (entry == null) {
				return ;
			}
			if (entry.getLikes() != null && entry.getLikes().size() > 0) {

				message.suppestMessageLayout.setVisibility(View.VISIBLE);

				message.suppestUsers = entry.getLikes();
				message.showSuppestUsers();
			} else {
				message.suppestAvatarLayout.removeAllViews();
				message.suppestCountView.setText("0人");
			}

			// When the comment list is null or empty, the comments shown earlier are kept.
			if (entry.getComments() != null && entry.getComments().size() > 0) {

				// The old list object is emptied before the field is pointed at the new one, which
				// affects any other holder of that old list.
				message.commInfos.clear();
				message.commInfos = entry.getComments();

				message.showComments();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
