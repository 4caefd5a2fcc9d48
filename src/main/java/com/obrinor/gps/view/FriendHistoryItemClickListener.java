/*
 * Opens the detail tabs for a tapped row in the friend history list. The record comes from the tag
 * on the row's base_info view, and history label rows are skipped. A record whose status is -1
 * shows a toast instead of opening the detail page.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;

/**
 * 轨迹历史页面列表项点击事件处理
 */
class FriendHistoryItemClickListener implements AdapterView.OnItemClickListener {

	private final FriendHistoryActivity activity;

	/**
	 * 构造函数
	 * @param activity 活动页面
	 */
	FriendHistoryItemClickListener(FriendHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			try {
				View baseInfo = view.findViewById(R.id.base_info);
				if (baseInfo != null) {
					RecordDetailModel recordModel = (RecordDetailModel) baseInfo.getTag();
					// Rows with no tagged record do nothing.
					if (recordModel != null && !recordModel.isHistoryLabel()) {
						if (recordModel.getStatus() != -1) {
							Intent intent = new Intent(activity, RecordDetailTabActivity.class);
							intent.putExtra("record_model", recordModel);
							intent.putExtra("isfriend", true);
							if (activity.isFriend) {
								intent.putExtra("isfriend",activity.isFriend);
							}
							activity.startActivity(intent);
						} else {
							MyApplication.getInstance().showToast("您还没结束运动哦");
						}
					}
				}
			} catch (Exception e) {
				// Any exception, such as a tag that is not a RecordDetailModel, is printed and the
				// tap is ignored.
				e.printStackTrace();
			}
		}
	}

}
