/*
 * Opens the home page of a user in the like list, passing "rank" true and the user's name as
 * "uName". NEW_TASK is set because the intent uses the application context.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.CommAndLikeModel;
import com.obrinor.gps.view.FriendHomePageActivity;

class SuppestUserClickListener implements View.OnClickListener{

	final RecordDetailMessage message;
	final CommAndLikeModel.SuppestUser user;
	
	SuppestUserClickListener(RecordDetailMessage recordMessage,CommAndLikeModel.SuppestUser suppestedUser){
		this.message = recordMessage;
		this.user = suppestedUser;
	}
	
	@Override
	public void onClick(View v) {

		Intent intent = new Intent(message.getApplicationContext(),FriendHomePageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("rank", true);
		intent.putExtra("uName", user.getuName());
		message.startActivity(intent);
	
	}

}
