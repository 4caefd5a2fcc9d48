/*
 * Keyboard handler that submits the field's text to onSearchSubmit for action id 3. It always
 * returns false, leaving the action to default handling.
 */
package com.obrinor.gps.view;

import android.view.KeyEvent;
import android.widget.TextView;

class InviteSearchEditorListener implements TextView.OnEditorActionListener {
    final ChatInviteFriendActivity activity;

    InviteSearchEditorListener(ChatInviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 3) {
            this.activity.onSearchSubmit(v.getText().toString());
        }
        return false;
    }
}
