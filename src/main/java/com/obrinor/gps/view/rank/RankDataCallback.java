/*
 * Applies a ranking reply to a RankWeekActivity. The no-data view shows only when both the reply
 * and the current list are empty. Offset 0 replaces the list and any other offset appends to it.
 * pageOffset then becomes the list size for the next request.
 */
package com.obrinor.gps.view.rank;

import android.view.View;

import com.obrinor.gps.model.RankModel;
import com.obrinor.gps.response.RankResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

class RankDataCallback implements StringCallback
{
	final RankWeekActivity activity;
	final RankResponse response;

	RankDataCallback(RankWeekActivity activity, RankResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String result)
	{
		activity.refreshListView.onRefreshComplete();
		RankModel model = null;
		if ((model = response.getRank()) == null)
		{
			// A null model returns before pageOffset is updated, so the next request repeats the
			// same window.
			return;
		}
		List<RankModel.RankInfo> rankList = model.getMessage();
		if ((rankList == null || rankList.size() == 0) && activity.rankList.size() == 0)
		{
			activity.noDataView.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.noDataView.setVisibility(View.GONE);
		}

		if (rankList != null && rankList.size() > 0)
		{
			// 刷列表
			if (activity.pageOffset == 0)
			{
				activity.rankList = rankList;
			}
			else
			{
				activity.rankList.addAll(rankList);
			}
			activity.adapter.setRankList(activity.rankList);
		}
		// Updated even for an empty reply. For example, 20 existing rows plus 20 new ones give
		// offset 40.
		activity.pageOffset = activity.rankList.size();
	}
}
