/*
 * Applies a goods-detail reply to the detail screen: the progress indicator is hidden, the item is
 * stored in the static ObtionDetailTable.obtionDetail field, and it is bound to the views only
 * when present.
 */
package com.obrinor.gps.view.obtion;

import com.obrinor.gps.model.GoodsDetailModel;
import com.obrinor.gps.response.GoodsDetailResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 详情页里的关于数据加载
 */
class ExplainDetailCallback implements StringCallback {
	final ObtionDetailExplainActivity activity;
	final GoodsDetailResponse response;

	ExplainDetailCallback(ObtionDetailExplainActivity activity,
			GoodsDetailResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String content) {
		activity.dismissProgress();
		GoodsDetailModel detail = response.getGoodsDetail();
		if (detail == null) {
			return;
		}
		GoodsDetailModel.GoodsDetail item = detail.getItem();
		// Assigned even when item is null, so a reply without an item clears any earlier stored
		// detail.
		ObtionDetailTable.obtionDetail = item;
		if (item != null) {
			activity.bindDetail(item);
		}

	}

}
