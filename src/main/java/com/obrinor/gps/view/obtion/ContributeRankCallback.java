/*
 * Handles the contribution-rank reply by reading the already-filled response object rather than
 * the raw content, always ending the list's pull-to-refresh, then giving a non-empty user list to
 * the activity and its adapter.
 */
package com.obrinor.gps.view.obtion;

import com.obrinor.gps.model.ObtionDetailRankModel;
import com.obrinor.gps.response.ObtionDetailRankResponse;
import com.obrinor.gps.task.StringCallback;

class ContributeRankCallback implements StringCallback {
	final ObtionDetailContributeActivity activity;
	final ObtionDetailRankResponse response;

	ContributeRankCallback(ObtionDetailContributeActivity activity,
			ObtionDetailRankResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String content) {
		// Runs before the early return, so a missing or empty rank never leaves the list stuck in
		// its refreshing state.
		activity.rankList.onRefreshComplete();
		ObtionDetailRankModel rank = response.getObtionDetailRank();
		if (rank == null || rank.getUsers() == null
				|| rank.getUsers().size() == 0) {
			return;
		}

		activity.rankItems = rank.getUsers();
		activity.rankAdapter.setRankList(activity.rankItems);
	}

}
