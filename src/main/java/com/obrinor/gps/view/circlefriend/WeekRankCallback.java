/*
 * Handles one page of this week's rank. It ends the refresh, clears the list for a first page,
 * appends the users that have a user name, and sets start to the new total.
 */
package com.obrinor.gps.view.circlefriend;

import android.text.TextUtils;
import android.view.View;

import com.obrinor.gps.model.RankModel;
import com.obrinor.gps.response.RankResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 本周排行榜回调。
 *
 */
class WeekRankCallback implements StringCallback {

    final GroupWeekActivity activity;
    final RankResponse request;

    WeekRankCallback(GroupWeekActivity activity, RankResponse request) {
        super();
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResult(String content) {
        activity.refreshList.onRefreshComplete();
        RankModel model = request.getRank();
        // A null model changes nothing beyond ending the refresh.
        if (model != null) {
            List<RankModel.RankInfo> users = model.getUsers();

            if (users != null && users.size() > 0) {
                // start 0 marks a fresh load, so the old rows are cleared before the new ones are
                // added.
                if (activity.start == 0) {
                    activity.rankList.clear();
                }

                List<RankModel.RankInfo> tempList = new ArrayList<RankModel.RankInfo>();
                for (int i = 0; i < users.size(); i++) {
                    RankModel.RankInfo info = users.get(i);
                    // Entries with no user name are left out: 20 users with 2 unnamed adds 18
                    // rows.
                    if (!TextUtils.isEmpty(info.getuName())) {
                        tempList.add(info);
                    }
                }

                activity.rankList.addAll(tempList);
                activity.adapter.setRankList(activity.rankList);
                // start follows the list size, so it counts only kept entries; in the example
                // above it grows by 18, not 20.
                activity.start = activity.rankList.size();
            } else {
                // An empty page shows the no-records message only when nothing is listed yet, so
                // an empty later page keeps the current rows.
                if (activity.rankList == null || activity.rankList.isEmpty()) {
                    activity.noNetworkView.setText("暂无记录");
                    activity.noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
