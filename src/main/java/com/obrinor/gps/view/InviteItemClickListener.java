/*
 * List-item handler for ChatInviteFriendActivity. With a network it opens ChatActivity for the
 * tapped friend with request code 1; otherwise it shows a network toast.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

import java.io.Serializable;

class InviteItemClickListener implements AdapterView.OnItemClickListener {
    final ChatInviteFriendActivity activity;

    InviteItemClickListener(ChatInviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppHelper.isNetworkAvailable(this.activity)) {
            Intent intent = new Intent(this.activity, ChatActivity.class);
            // The position indexes the activity's friends list, the same list given to the
            // adapter, and the element must be Serializable or the cast throws.
            intent.putExtra("chat", (Serializable) this.activity.friends.get(position));
            this.activity.startActivityForResult(intent, 1);
            return;
        }
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_check), Toast.LENGTH_SHORT).show();
    }
}
