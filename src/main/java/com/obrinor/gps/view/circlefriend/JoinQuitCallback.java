/*
 * Applies a successful join or quit reply to the rank table screen. The current joined flag
 * decides the direction. When not joined the join succeeded, so the member count rises by one and
 * the state becomes 1; when joined it was a quit, so the count drops by one and the state becomes
 * 0. It then redraws the member label, refreshes the visible rank tab at once and marks every
 * other rank tab to reload on resume.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;
import android.widget.FrameLayout;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JoinQuitCallback implements StringCallback {
	final CircleGroupRankTable rankTable;

	JoinQuitCallback(CircleGroupRankTable table) {
		rankTable = table;
	}

	@Override
	public void onResult(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A non-zero code leaves all state unchanged, and a missing code throws into the catch
			// below.
			if (jsonObj.getInt("code") == 0) {
				if (!rankTable.joined) {
					CircleGroupRankTable.groupDetail.setMember(CircleGroupRankTable.groupDetail.getMember()+1);
					MyApplication.getInstance().showToast("加入成功");
					rankTable.updateJoinState(1);
				} else {
					CircleGroupRankTable.groupDetail.setMember(CircleGroupRankTable.groupDetail.getMember()-1);
					MyApplication.getInstance().showToast("退出成功");
					rankTable.updateJoinState(0);
				}
				rankTable.circleNumberView.setText("成员:"+ CircleGroupRankTable.groupDetail.getMember());
				View currentTab = CircleGroupRankTable.tabHost.getCurrentView();
				if(currentTab.getContext() instanceof GroupWeekActivity){
					((GroupWeekActivity)currentTab.getContext()).refresh();
				}
				FrameLayout tabContent = CircleGroupRankTable.tabHost.getTabContentView();
				int count = tabContent.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = tabContent.getChildAt(i);
					if(v == currentTab){
						continue;
					}
					if(v.getContext() instanceof GroupWeekActivity){
						((GroupWeekActivity)v.getContext()).setNeedRefresh(true);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
