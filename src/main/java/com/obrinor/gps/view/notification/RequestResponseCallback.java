/*
 * Handles the request-list reply. It ends the refresh indicator, appends returned requests to the
 * activity's list and passes the list to the adapter, then shows or hides the no-requests text.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.response.RequestMessageResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.ArrayList;

class RequestResponseCallback implements StringCallback {
	final  RequestActivity activity;
	final RequestMessageResponse requestHolder;

	RequestResponseCallback(RequestActivity activity, RequestMessageResponse requestHolder) {
		this.activity = activity;
		this.requestHolder = requestHolder;
	}

	@Override
	public void onResult(String response) {
		// When the list view is null, nothing runs, not even ending the refresh.
		if (activity.pullRefreshList != null) {
			activity.pullRefreshList.onRefreshComplete();

			RequestMessageModel model = requestHolder.getRequestMessage();
			if (model != null && model.getRequests() != null && model.getRequests().size() > 0) {

				// Recreates the list if it is null so the returned requests still have somewhere
				// to go.
				if (activity.requests == null) {
					activity.requests = new ArrayList<RequestMessageModel.RequestMsg>();
				}

				activity.requests.addAll(model.getRequests());
				if (activity.adapter != null) {
					activity.adapter.setRequests(activity.requests);
				}
			}

			// A null list falls to the else branch and hides the empty view; only a non-null list
			// with no entries shows the text.
			if (activity.requests != null && activity.requests.size() <= 0) {
				activity.emptyView.setText("暂无请求");
				activity.emptyView.setVisibility(View.VISIBLE);
			}else {
				activity.emptyView.setVisibility(View.GONE);
			}
		}
	}
}
