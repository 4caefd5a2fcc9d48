/*
 * Opens the chat for a tapped message. The row position minus 2 indexes activity.messages, so
 * position 2 opens the first message and the list must have two rows ahead of the messages.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.Privately;

class PrivatelyItemClickListener implements AdapterView.OnItemClickListener {

    final PrivatelyActivity activity;

    PrivatelyItemClickListener(PrivatelyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Privately msg = activity.messages.get(position - 2);
        activity.openChat(msg);
    }

}
