/*
 * Asks the activity for more finished goods when scrolling comes to rest with the final row
 * visible. Fling, touch-scroll and per-frame scroll updates do nothing.
 */
package com.obrinor.gps.view.obtion;

import android.widget.AbsListView;

/**
 * Listens for scroll state in obtain goods done goods list.<p>
 * 获取实物完成商品列表滚动事件
 * @name ObtionListScrollListener
 */
class ObtionListScrollListener implements AbsListView.OnScrollListener {

	final ObtionFinishedGoodsActivity activity;
	
	ObtionListScrollListener(ObtionFinishedGoodsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if(view.getLastVisiblePosition() == view.getCount() - 1){
				// The value passed is the index of the last loaded item, so with 20 loaded items
				// loadPage receives 19.
				activity.loadPage(activity.finishedGoods.size() - 1);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
