/*
 * Stores the group detail reply on the rank table when its code is 0, then passes the stored join
 * flag to updateJoinState.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.model.GroupDetailInfoModel;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RankDetailCallback implements StringCallback {;
	final CircleGroupRankTable rankTable;


	RankDetailCallback(CircleGroupRankTable table) {
		rankTable = table;
	}

	@Override
	public void onResult(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A failed or unparseable reply leaves groupInfo as it was, so an earlier detail still
            // sets the join state below.
            if (jsonObj.getInt("code") == 0) {
                rankTable.groupInfo = new GroupDetailInfoModel(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //判断是否已经为圈子成员
        if (rankTable.groupInfo != null) {
        	int isJoined = rankTable.groupInfo.getJoin();//0未加入,1已加入
        	rankTable.updateJoinState(isJoined);
        }
	}
}
