/*
 * Starts the request list's refresh, which calls the activity's pull-down handler and loads
 * requests.
 */
package com.obrinor.gps.view.notification;

class DelayedRequestLoader implements Runnable {
	final RequestActivity activity;

	DelayedRequestLoader(RequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pullRefreshList.setRefreshing();
	}

}
