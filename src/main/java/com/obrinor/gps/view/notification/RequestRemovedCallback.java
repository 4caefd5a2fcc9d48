/*
 * Removes a request that the adapter reports as handled from the activity's list and hands the
 * list back to the adapter. Once the list becomes empty, it shows the no-requests text.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.task.RequestMessageListener;

class RequestRemovedCallback implements RequestMessageListener {

	final RequestActivity activity;

	RequestRemovedCallback(RequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestMessage(RequestMessageModel.RequestMsg lst) {
		// List.remove matches by equals; a request not in the list leaves it unchanged, but the
		// adapter is still given the list.
		activity.requests.remove(lst);
		activity.adapter.setRequests(activity.requests);
		if (activity.requests.size() == 0) {
			activity.emptyView.setText("暂无请求");
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
