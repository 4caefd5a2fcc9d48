/*
 * Handles the reply to a finished-goods list request. It first ends the pull-to-refresh animation,
 * then either appends the reply's items to the activity's list or adopts them as the list when it
 * is empty, and gives the result to the adapter.
 */
package com.obrinor.gps.view.obtion;

import com.obrinor.gps.model.FinishedGoodsModel;
import com.obrinor.gps.response.FinishedGoodsResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * Callback class for obtain goods done goods list.<p>
 * 获取实物完成商品列表回调
 * @name ObtionFinishedGoodsCallback
 */
class ObtionFinishedGoodsCallback implements StringCallback {

	final ObtionFinishedGoodsActivity activity;
	final FinishedGoodsResponse request;
	
	ObtionFinishedGoodsCallback(ObtionFinishedGoodsActivity activity, FinishedGoodsResponse request) {
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public void onResult(String result) {
		
		// Runs before the empty check so the refresh indicator stops even when the reply holds no
		// items.
		activity.refreshList.onRefreshComplete();
		
		FinishedGoodsModel mode = request.getFinishedGoods();
		// A missing model or an empty item list leaves the current list and adapter untouched.
		if(mode == null || mode.getItems() == null || mode.getItems().size() == 0)
			return;
		
		// Add new data to the data list
		// 将新数据加入到数据列中
		if(activity.finishedGoods != null && activity.finishedGoods.size() > 0){
			activity.finishedGoods.addAll(mode.getItems());
		}else{
			// With no earlier items, the reply's own list becomes the shared list, and later pages
			// are added into it.
			activity.finishedGoods = mode.getItems();
		}
		
		activity.adapter.setItems(activity.finishedGoods);
	}
}
