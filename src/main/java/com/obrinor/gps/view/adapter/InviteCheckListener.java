/*
 * Copies a check box's state into the invite flag of the friend that the given CircleFriendAdapter
 * holder refers to. holder.friend is read when the event fires, so rebinding the holder to another
 * friend redirects later changes to that friend.
 */
package com.obrinor.gps.view.adapter;

import android.widget.CompoundButton;

/**
 * Function：勾选状态同步到好友的邀请标记
 */
class InviteCheckListener implements CompoundButton.OnCheckedChangeListener{
    final CircleFriendAdapter.CircleFriendViewHolder holder;

    InviteCheckListener(CircleFriendAdapter.CircleFriendViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        holder.friend.setInvite(isChecked);
    }
}
