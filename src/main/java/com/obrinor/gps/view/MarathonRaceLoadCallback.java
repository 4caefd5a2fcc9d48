/*
 * Fills the race list from the parsed race response once the request returns; the raw string is
 * only logged. A refresh replaces the list as a search result, and any other load appends the next
 * page and advances the paging index. Both paths end the pull to refresh.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.view.View;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.model.RaceModel;
import com.obrinor.gps.response.RaceResponse;
import com.obrinor.gps.task.StringCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class MarathonRaceLoadCallback implements StringCallback {
    final MarathonRaceActivity activity;
    final RaceResponse response;
    final boolean refresh;

    MarathonRaceLoadCallback(MarathonRaceActivity activity, RaceResponse response, boolean refresh) {
        this.activity = activity;
        this.response = response;
        this.refresh = refresh;
    }

    @Override
    public void onResult(String string) {
        LogUtils.log("marathonrace数据" + string);
        RaceModel data = this.response.getRace();
        // A missing model or race list leaves the adapter untouched and only ends the refresh.
        if ((data != null) && (data.getRaces() != null)) {
            List<RaceModel.Race> races = data.getRaces();
            // This is checked before the paging branch below increments startIndex, so it tests
            // the index the request was made with.
            if (this.activity.startIndex == 0) {
                UserShareHelper.saveObjectToFile((Context) this.activity, "race_history", (Object) races);
            }
            // Search results clear the adapter and its selection and disable pulling. An empty
            // search shows the no race view instead of the list.
            if (this.refresh) {
                this.activity.searchMode = true;
                this.activity.aboveView.setVisibility(View.GONE);
                this.activity.raceAdapter.clearRaces();
                this.activity.raceAdapter.setSelectedPosition(-1);
                this.activity.refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                if (races.size() == 0) {
                    this.activity.noRaceView.setVisibility(View.VISIBLE);
                    this.activity.refreshList.setVisibility(View.GONE);
                } else {
                    this.activity.noRaceView.setVisibility(View.GONE);
                    this.activity.refreshList.setVisibility(View.VISIBLE);
                }
            } else {
                this.activity.searchMode = false;
                this.activity.aboveView.setVisibility(View.VISIBLE);
                this.activity.noRaceView.setVisibility(View.GONE);
                this.activity.refreshList.setVisibility(View.VISIBLE);
                // Each appended page advances startIndex by one, for example from 0 to 1 after the
                // first page.
                this.activity.startIndex++;
                this.activity.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            this.activity.raceAdapter.addRaces(races);
            this.activity.raceAdapter.notifyDataSetChanged();
            this.activity.refreshList.onRefreshComplete();
        } else {
            this.activity.refreshList.onRefreshComplete();
        }
    }
}
