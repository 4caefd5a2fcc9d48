/*
 * Opens the friend home page for a tapped rank row, passing the row's uName and a rank flag. Taps
 * on header rows or on the row matching the stored nickname do nothing.
 */
package com.obrinor.gps.view.rank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.RankModel;
import com.obrinor.gps.view.FriendHomePageActivity;

class RankItemClickListener implements AdapterView.OnItemClickListener {

	final RankWeekActivity activity;

	RankItemClickListener(RankWeekActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int header = activity.listView.getHeaderViewsCount();

		// 去除列表头
		position -= header;
		if (position >= 0) {
			RankModel.RankInfo info = activity.rankList.get(position);
			if (activity.nickName.equals(info.getNickName())) {

			} else {
				Intent detailIntent = new Intent(activity
						.getApplicationContext(), FriendHomePageActivity.class);
				detailIntent.putExtra("rank", true);
				detailIntent.putExtra("uName", info.getuName());
				activity.startActivity(detailIntent);
			}
		}
	}

}
