package com.obrinor.gps.view.obtion;

import com.obrinor.gps.model.ObtainGoodsModel;
import com.obrinor.gps.response.ObtainGoodsResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

/**
 * Callback class for obtain goods ongoing list.<p>
 * 获取实物正在进行中挑战列表回调
 * <p> Show the data when call back.
 * 回调时显示数据
 * @name ObtionGoingExerciseCallback
 */
class ObtionGoingExerciseCallback implements StringCallback {

	final ObtionGoingExerciseActivity activity;
	final ObtainGoodsResponse request;

	ObtionGoingExerciseCallback(ObtionGoingExerciseActivity activity, ObtainGoodsResponse request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResult(String result) {
		// Remove the progress dialog.
		// 界面删除进度条
		activity.dismissProgress();

		ObtainGoodsModel model = null;
		if ((model = request.getObtainGoods()) == null) {
			// Display the hint page.
			// 显示无数据提示界面
			activity.showEmptyState();
		} else {
			List<ObtainGoodsModel.ObtainGoods> data = null;
			if ((data = model.getItems()) == null || data.size() == 0) {
				activity.showEmptyState();
			} else {
				activity.showGoingItems(data);
			}
		}
	}
}
