/*
 * Callback for an add-friend request that reacts only to the TextResponse it was built with.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.StringCallback;

class AddFriendCallback implements StringCallback {
	final AddFriendActivity activity;
	final TextResponse response;

	AddFriendCallback(AddFriendActivity activity, TextResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String result) {
		// The result string passed in is ignored; the toast appears only when the stored response
		// is not a success.
		if (!response.isSuccess()) 
			MyApplication.getInstance().showToast("请等待对方回复");
	}
}
