/*
 * Opens FriendHomePageActivity for a Privately row's user when its avatar is clicked, passing the
 * user name as "uName" with "rank" set to true.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.view.FriendHomePageActivity;

/**
 * 点击头像
 */
class PrivatelyClickListener implements View.OnClickListener {
	final PrivatelyAdapter.PrivatelyViewHolder holder;

	PrivatelyClickListener(PrivatelyAdapter.PrivatelyViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
			// No new-task flag is set here, so the adapter context is expected to be an Activity
			// for this start to work.
			Intent personalIntent = new Intent(holder.getAdapterContext(), FriendHomePageActivity.class);
			personalIntent.putExtra("rank", true);
			String uName = holder.privately.getUname();
			personalIntent.putExtra("uName", uName);
			holder.getAdapterContext().startActivity(personalIntent);
	}
}
