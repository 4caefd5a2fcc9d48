/*
 * Opens the detail screen of the record a user liked: a click builds a RecordDetailModel from the
 * like entry and starts RecordDetailTabActivity with it.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.LikesLst;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;

class RecordDetailClickListener implements View.OnClickListener {
    final LikesListAdapter.CommentHolder holder;
    final LikesLst.ListInfo info;

    RecordDetailClickListener(LikesListAdapter.CommentHolder holder,LikesLst.ListInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        RecordDetailModel recordM = new RecordDetailModel(info.getUname());
        recordM.setStatus(1);
        recordM.setServiceid(info.getParameter().getId());
        recordM.setSource(info.getParameter().getSource());
        Intent mIntent = new Intent(holder.getAdapterContext(), RecordDetailTabActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter context is not an
        // Activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("record_model", recordM);
        mIntent.putExtra("isfriend", false);
        // The extras pass the record model, set isfriend to false and select tab 3.
        mIntent.putExtra("current_tab", 3);
        holder.getAdapterContext().startActivity(mIntent);
    }
}
