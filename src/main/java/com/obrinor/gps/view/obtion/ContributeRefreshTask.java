/*
 * Runnable that, when run, puts the activity's contribution rank list into its pull-to-refresh
 * refreshing state.
 */
package com.obrinor.gps.view.obtion;

//贡献榜下拉刷新
class ContributeRefreshTask implements Runnable {
	final ObtionDetailContributeActivity activity;

	ContributeRefreshTask(ObtionDetailContributeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.rankList.setRefreshing();
	}
}
