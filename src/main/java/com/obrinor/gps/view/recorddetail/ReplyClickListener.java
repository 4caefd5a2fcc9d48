/*
 * Opens the comment screen in reply mode for one comment. It passes the record's service id as
 * "sport_id", the comment id as "comm_id" and "isReply" true.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.CommAndLikeModel;

class ReplyClickListener implements View.OnClickListener{

	final RecordDetailMessage message;
	final CommAndLikeModel.CommInfo info;
	
	ReplyClickListener(RecordDetailMessage recordMessage,CommAndLikeModel.CommInfo commInfo){
		this.message = recordMessage;
		this.info = commInfo;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(message.getApplicationContext(),
				RecordDetailCommentActivity.class);
		// NEW_TASK is set because the intent is built on the application context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("sport_id", message.serviceId);
        intent.putExtra("comm_id", info.getId());
		intent.putExtra("isReply", true);
		message.startActivity(intent);
	
	}

}
