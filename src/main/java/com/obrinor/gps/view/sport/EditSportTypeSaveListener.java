/*
 * Sends the chosen sport type for the current sport id to the server as JSON.
 * SaveSportTypeCallback handles the reply.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class EditSportTypeSaveListener implements View.OnClickListener {
	final EditSportTypeActivity activity;

	EditSportTypeSaveListener(EditSportTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!AppHelper.isNetworkAvailable(this.activity)) {
			ToastUtil.getInstance().show(R.string.check_net_work_warning);
			return;
		}
		// The button stays disabled until SaveSportTypeCallback re-enables it, so taps are ignored
		// while a request is pending.
		this.activity.save.setEnabled(false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", this.activity.sportId);
			jsonObject.put("sportType", this.activity.sportType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient2.post("https://sport.example/commInterface/v1/user/changeSportType")
		.content(jsonObject.toString())
		.execute(new SaveSportTypeCallback(this, this.activity, JSONObject.class));
	}
}
