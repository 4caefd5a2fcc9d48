/*
 * Flips the holder's invite check box when its row is clicked. setChecked then fires any change
 * listener on that box, such as InviteCheckListener, which records the flag.
 */
package com.obrinor.gps.view.adapter;

import android.view.View;

/**
 * Function：点击条目切换邀请勾选状态
 */
class ToggleClickListener implements View.OnClickListener {
    final CircleFriendAdapter.CircleFriendViewHolder holder;

    ToggleClickListener(CircleFriendAdapter.CircleFriendViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.inviteCheckBox.setChecked(!holder.inviteCheckBox.isChecked());
    }
}
