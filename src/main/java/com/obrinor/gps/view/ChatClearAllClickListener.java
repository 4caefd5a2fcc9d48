/*
 * Clear-all button handler for ChatActivity. With a network it asks for confirmation through
 * showDeleteDialog, passing a ChatClearAllConfirmListener that clears the chat; without one it
 * only shows a network toast.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

class ChatClearAllClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatClearAllClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isNetworkAvailable(this.activity)) {
            this.activity.showDeleteDialog(this.activity.getString(R.string.pm_delete_all), new ChatClearAllConfirmListener(this));
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_check), Toast.LENGTH_SHORT).show();
        }
    }
}
