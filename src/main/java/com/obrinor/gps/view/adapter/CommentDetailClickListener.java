/*
 * Opens the record detail screen for the sport record a comment belongs to, when the row's grey
 * record area is clicked.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.CommontModel;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;

class CommentDetailClickListener implements View.OnClickListener {
	final CommentAdapter.CommentViewHolder holder;
	final CommontModel.CommonUser user;

	CommentDetailClickListener(CommentAdapter.CommentViewHolder holder,
			CommontModel.CommonUser user) {
		this.holder = holder;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
			// Builds the record model from the user name plus the record's id and source, and asks
			// RecordDetailTabActivity to open on tab index 3.
			RecordDetailModel model = new RecordDetailModel(user.getUname());
			model.setStatus(1);
			model.setServiceid(user.getParameter().getId());
			model.setSource(user.getParameter().getSource());
			Intent intent = new Intent(holder.getAdapterContext(),RecordDetailTabActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed when the adapter context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("record_model", model);
				intent.putExtra("isfriend", false);
				intent.putExtra("current_tab", 3);
			holder.getAdapterContext().startActivity(intent);
	}
	

}
