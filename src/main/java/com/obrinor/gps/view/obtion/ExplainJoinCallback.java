/*
 * Parses the join reply as JSON; code 0 means success, which shows a toast, turns the join button
 * grey, labelled as joined and not clickable, and raises ObtionTable.joinRefreshFlag so the joined
 * tab reloads when next selected.
 */
package com.obrinor.gps.view.obtion;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加活动的请求数据处理
 */
class ExplainJoinCallback implements StringCallback {
	final ObtionDetailExplainActivity activity;

	ExplainJoinCallback(ObtionDetailExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String content) {
		try {
			JSONObject jO = new JSONObject(content);
			// getInt throws JSONException when content is not JSON or has no "code", and the catch
			// then skips every success step.
			int result = jO.getInt("code");
			if (result == 0) {
				MyApplication.getInstance().showToast("参加活动成功");
				activity.joinButton.setText("已经参加");
				activity.joinButton.setBackgroundColor(activity.getResources().getColor(R.color.gray_white));
				activity.joinButton.setTextColor(activity.getResources().getColor(R.color.black_white));
				activity.joinButton.setClickable(false);
				ObtionTable.joinRefreshFlag = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed after the try/catch so the progress dialog closes on success, a non-zero code and
		// a parse error alike.
		activity.dismissProgress();
	}
}
