/*
 * Opens the home page of a comment's author, passing "rank" true and the author's name as "uName".
 * NEW_TASK is set because the intent is built from the application context.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.CommAndLikeModel;
import com.obrinor.gps.view.FriendHomePageActivity;

class UserClickListener implements View.OnClickListener{

	final RecordDetailMessage message;
	final CommAndLikeModel.CommInfo info;
	
	UserClickListener(RecordDetailMessage recordMessage,CommAndLikeModel.CommInfo commInfo){
		this.message = recordMessage;
		this.info = commInfo;
	}
	
	@Override
	public void onClick(View v) {

    	Intent intent = new Intent(message.getApplicationContext(),FriendHomePageActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("rank", true);
    	intent.putExtra("uName", info.getuName());
    	message.startActivity(intent);
	
	}

}
