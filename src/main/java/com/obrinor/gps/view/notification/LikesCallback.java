/*
 * Handles the reply to a likes-list request for SuppportActivity. It ignores the raw result string
 * and reads the parsed LikesLstResponse it was built with. It ends the pull-to-refresh spinner,
 * copies a non-empty likes list into the activity and its adapter, then shows or hides the
 * empty-state text.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

import com.obrinor.gps.model.LikesLst;
import com.obrinor.gps.response.LikesLstResponse;
import com.obrinor.gps.task.StringCallback;

class LikesCallback implements StringCallback {
	final SuppportActivity activity;
	final LikesLstResponse response;
	LikesCallback(SuppportActivity act,LikesLstResponse resp){
		activity = act;
		response = resp;
	}

	@Override
	public void onResult(String result) {
		try{
			if (activity.pullRefreshList != null)
				activity.pullRefreshList.onRefreshComplete();
			LikesLst likes_lst = response.getLikesLst();
			if (likes_lst!=null&&likes_lst.getLikes()!=null&&likes_lst.getLikes().size()>0){
				activity.likes = likes_lst.getLikes();
				activity.adapter.setItems(activity.likes);
			}
			// An empty response keeps the previous list. The empty text shows only when the stored
			// list is non-null and empty; a null list hides it.
			if (activity.likes!=null&&activity.likes.size()<=0){
				activity.emptyView.setText("还没有人赞你哦");
				activity.emptyView.setVisibility(View.VISIBLE);
			}else{
				activity.emptyView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
