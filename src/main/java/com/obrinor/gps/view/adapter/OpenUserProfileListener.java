/*
 * Opens FriendHomePageActivity for a row's user from UserListAdapter's context, sending "rank"
 * true and the user name as "uName".
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obrinor.gps.model.UserModel.User;
import com.obrinor.gps.view.FriendHomePageActivity;

class OpenUserProfileListener implements View.OnClickListener {

	final UserListAdapter outerAdapter;
	final User user;

	OpenUserProfileListener(UserListAdapter outerAdapter, User user) {
		this.outerAdapter = outerAdapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(outerAdapter.context, FriendHomePageActivity.class);
		intent.putExtra("rank", true);
		String uname = user.getUname();
		// The name may sit in either of two fields: getUname is preferred, and getuName is the
		// fallback when it is null or empty.
		if (TextUtils.isEmpty(uname))
			uname = user.getuName();
		intent.putExtra("uName", uname);
		outerAdapter.context.startActivity(intent);
	}
}
