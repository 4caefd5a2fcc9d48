/*
 * Parses the friend-list reply for CircleInviteFriend. Malformed JSON or an empty friend array
 * shows a toast. A reply with code "0" and at least one friend hands the array to showFriends.
 */
package com.obrinor.gps.view.circlefriend;

import android.widget.Toast;

import com.obrinor.gps.task.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendsListCallback implements StringCallback {
    	final CircleInviteFriend activity;
    	FriendsListCallback(CircleInviteFriend activity) {
    		this.activity = activity;
    	}
		@Override
		public void onResult(String result) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "获取好友列表失败!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any code other than "0" is ignored without a message; optString gives an empty
			// string when code is absent, so the equals call cannot throw.
			if(jsonObject!=null&&jsonObject.optString("code").equals("0")){
				JSONObject message=jsonObject.optJSONObject("message");
				JSONArray friends=message.optJSONArray("friends");
				if(friends==null||friends.length()<1){
					Toast.makeText(activity, "无好友记录!", Toast.LENGTH_SHORT).show();
					return;
				}else {
					activity.showFriends(friends);
				}
			}
		}
    }
