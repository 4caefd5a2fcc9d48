/*
 * Handles the HTTP reply for a lookup of one circle. The reply is parsed into CircleById. On
 * success the circle goes into the table's static groupDetail, then the header is bound and the
 * details are loaded. In any other case a toast is shown.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

class CircleInfoRequestCallback extends StringResponseCallback {
	
	final CircleGroupRankTable table;

	CircleInfoRequestCallback(CircleGroupRankTable table) {
		this.table = table;
	}
	
	@Override
	public void onResponse(String response, okhttp3.Call call, okhttp3.Response httpResponse) {
		CricleGroupModel.CircleById circleGroups = AppHelper.fromJson(response, CricleGroupModel.CircleById.class);

		// Success needs a parsed body, code 0 and a non-null message; anything else, including
		// JSON that will not parse, shows the circle-not-found toast.
		if (circleGroups != null && circleGroups.getCode() == 0 && circleGroups.getMessage() != null) {
			// groupDetail is static, so it is set before the header bind and the detail load run.
			CircleGroupRankTable.groupDetail = circleGroups.getMessage();
			table.bindGroupHeader();
			table.loadGroupDetail();
		} else {
			ToastUtil.getInstance().show("未找到圈子，请重新试试~");
		}
	}

	@Override
	public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
		// The base error handling runs first, then a data-load-failed toast is shown.
		super.onError(call, response, e);
		ToastUtil.getInstance().show("数据加载失败");
	}

}
