/*
 * Opens FriendHomePageActivity for the user behind a like row, passing the liker's name as "uName"
 * and "rank" set to true.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.LikesLst;
import com.obrinor.gps.view.FriendHomePageActivity;

class LikerClickListener implements View.OnClickListener {
    final LikesListAdapter.CommentHolder holder;
    final LikesLst.ListInfo info;

    LikerClickListener(LikesListAdapter.CommentHolder holder,LikesLst.ListInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Intent mIntent = new Intent(holder.getAdapterContext(),
                FriendHomePageActivity.class);
        // NEW_TASK lets startActivity work even when the adapter's context is not an Activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("rank", true);
        mIntent.putExtra("uName",info.getUname());
        holder.getAdapterContext().startActivity(mIntent);
    }
}
