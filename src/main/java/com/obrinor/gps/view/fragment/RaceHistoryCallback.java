/*
 * Handles a race-history reply for WaterMarkFragment. It marks the race as loaded and asks the
 * fragment's handler to dismiss progress. It then either caches the races and shows a countdown
 * for the first one, or calls loadUpcomingRace when none came back.
 */
package com.obrinor.gps.view.fragment;

import android.os.Message;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.model.RaceModel;
import com.obrinor.gps.response.RaceResponse;

import java.util.List;

class RaceHistoryCallback implements StringCallback {
	private final WaterMarkFragment fragment;
	private final RaceResponse response;

	RaceHistoryCallback(WaterMarkFragment waterMarkFragment, RaceResponse response) {
		fragment = waterMarkFragment;
		this.response = response;
	}

	@Override
	public void onResult(String errMessage) {

		fragment.raceLoaded = true;

		// what 2 goes through the handler, so dismissProgress runs on that handler's thread.
		Message msg = Message.obtain();
		msg.what = 2;
		fragment.handler.sendMessage(msg);

		RaceModel model = this.response.getRace();
		if (model != null && model.getRaces() != null
				&& model.getRaces().size() != 0) {

			List<RaceModel.Race> races = model.getRaces();
			LogUtils.log("最近赛事==" + races);
			// The list is saved to file under race_history, and races.get(0) is taken as the
			// nearest race.
			UserShareHelper.saveObjectToFile(fragment.mContext, "race_history",
					races);

			RaceModel.Race raceNearest = races.get(0);
			fragment.raceName = raceNearest.getRaceName();
			fragment.raceBeginTime = raceNearest.getBeginTime();

			// Called only after the race name and begin time are both set.
			fragment.refreshRaceCountdown();

		} else {
			fragment.loadUpcomingRace();
		}
	}
}
