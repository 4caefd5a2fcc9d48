/*
 * When run, puts the finished-goods pull-to-refresh list into its refreshing state. It holds only
 * the owning activity.
 */
package com.obrinor.gps.view.obtion;

/**
 * @name ObtionRefreshRunnable
 */
class ObtionRefreshRunnable implements Runnable{
	final ObtionFinishedGoodsActivity activity;
	
	ObtionRefreshRunnable(ObtionFinishedGoodsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshList.setRefreshing();
	}
}
