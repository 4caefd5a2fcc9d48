/*
 * Handles the invite reply for CircleInviteFriend. It first hides the progress dialog in every
 * case. On code "0" it shows a success toast and closes the screen; any other code shows the
 * server's result text.
 */
package com.obrinor.gps.view.circlefriend;

import android.widget.Toast;

import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class InviteResultCallback implements StringCallback {
    	final CircleInviteFriend activity;
    	InviteResultCallback(CircleInviteFriend activity) {
    		this.activity = activity;
    	}
		@Override
		public void onResult(String result) {
			activity.hideProgressDialog();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				// For an unparseable reply only this toast appears; jsonObject stays null, so the
				// checks below are skipped.
				Toast.makeText(activity, "邀请失败", Toast.LENGTH_SHORT).show();
			}
			if(jsonObject!=null){
				if(jsonObject.optString("code").equals("0")){
	    			Toast.makeText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
					activity.finish();
				}else {
					Toast.makeText(activity, jsonObject.optString("result"), Toast.LENGTH_SHORT).show();
				}
			}
		}
    }
