package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除历史轨迹回调
 */
class HistoryDeleteCallback implements StringCallback {

	private final HistoryActivity activity;
	private final RecordDetailModel model;

	HistoryDeleteCallback(HistoryActivity activity, RecordDetailModel model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public void onResult(String result) {
		// Progress is dismissed before parsing, so it closes even on bad JSON.
		activity.dismissProgress();
		try {
			JSONObject dataObject = new JSONObject(result);
			// Code 0 removes the model from the list. Any other code shows a toast, and bad JSON
			// is printed and also shows the toast.
			if (dataObject.getInt("code") == 0) {// 删除成功
				activity.deleteRecord(model);
			} else {
				ToastUtil.getInstance().show(R.string.record_delete_failed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.getInstance().show(R.string.record_delete_failed);
		}
	}

}
