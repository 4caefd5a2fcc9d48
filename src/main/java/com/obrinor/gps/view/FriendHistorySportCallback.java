/*
 * Merges one page of a friend's sport records into the history activity's record map and refreshes
 * the list. The records come from the parsed RankFriendResponse. When isshow is 1, the privacy
 * group is shown instead of merging. When direction is 1 and records already exist, new records
 * are put at the front; otherwise they are added at the end. The last new record's service id
 * becomes startServiceId.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.gps.model.RankFriendModel;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.RankFriendResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * 分页加载运动数据回调
 */
class FriendHistorySportCallback implements StringCallback {

	private final FriendHistoryActivity activity;	// 活动页面
	private final long userId;						// 为0时先清空已有记录
	private final RankFriendResponse response;		// 排行数据加载响应

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param userId 为0时先清空已有记录
	 * @param response 排行数据加载响应
	 */
	FriendHistorySportCallback(FriendHistoryActivity activity, long userId, RankFriendResponse response) {
		this.activity = activity;
		this.userId = userId;
		this.response = response;
	}

	@Override
	public void onResult(String result) {
		try {
			// When userId is 0, the existing map is cleared first, so the page replaces the old
			// records instead of adding to them.
			if (userId == 0)
				activity.records.clear();

			activity.dismissProgress();
			activity.refreshListView.onRefreshComplete();

			RankFriendModel rankFriends = response.getRankFriend();
			if (rankFriends == null) {
				activity.dismissProgress();
			} else {
				List<RecordDetailModel> tmps = activity.convertRankFriends(rankFriends.getFriendsSport());
				LinkedList<RecordDetailModel> dataSource = new LinkedList<RecordDetailModel>(tmps);
				if (rankFriends.getIsshow() == 1) {
					activity.privacyGroup.setVisibility(View.VISIBLE);
					activity.dismissProgress();
				} else {
					activity.privacyGroup.setVisibility(View.GONE);
					// Runs when this page has records or the map already holds some.
					if ((dataSource != null && dataSource.size() > 0) || activity.records.size() >= 1) {
						LinkedList<RecordDetailModel> shown = (LinkedList<RecordDetailModel>) dataSource.clone();
						List<RecordDetailModel> rMdeols =activity.toRecordList(activity.records);
						LinkedList<RecordDetailModel> records = new LinkedList<RecordDetailModel>(rMdeols);

						// Records whose service id is already in the map are dropped, but only on
						// the direction 1 path.
						if (activity.direction == 1 && activity.records.size() > 0) {
							for (RecordDetailModel item : dataSource) {
								 for (RecordDetailModel temp : records) {
									 if (item.getServiceid() == temp.getServiceid()){
										 shown.remove(item);
										 break;
									 }
								 }
							}
						}

						if (shown.size() >= 1) {
							// Example: new ids 7, 6, 5 give startServiceId 5.
							activity.startServiceId = shown.get(shown.size() - 1).getServiceid();
	 						for (RecordDetailModel item : shown) {
								if (activity.direction == 1 && activity.records.size() > 0) {
									// addFirst in loop order reverses the new items: adding 7, 6,
									// 5 in front of an old 4 gives 5, 6, 7, 4.
									records.addFirst(item);
								} else {
									records.add(item);
								}
							}

							// The map is rebuilt from the merged list, keyed by service id; the
							// list order survives only if the map keeps insertion order.
							activity.records.clear();
							for (RecordDetailModel recordDetailModel : records){
								activity.records.put(recordDetailModel.getServiceid(), recordDetailModel);
							}
							activity.refreshRecordList();
						}

					} else {
						if (activity.isFriend && activity.userSportInfo.getSportSize() <= 0) {
						}
						activity.dismissProgress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception here is printed only.
			e.printStackTrace();
		}
	}

}
