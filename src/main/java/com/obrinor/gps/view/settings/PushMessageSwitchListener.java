/*
 * Maps each push-message switch to a boolean key and stages its new state in the settings
 * activity's shared pushEditor. Nothing is committed here; the edits are written only when
 * SaveAndSyncListener commits that same editor.
 */
package com.obrinor.gps.view.settings;

import android.widget.CompoundButton;

import com.obrinor.gps.R;

class PushMessageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PushMessageSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchButton, boolean flag) {
        // The case is chosen by the view id of the toggled switch; an id not listed falls through
        // and records nothing.
        switch (switchButton.getId()) {
            case R.id.push_message_invite:
                activity.pushEditor.putBoolean("invite", flag);
                break;
            case R.id.push_message_commont:
                activity.pushEditor.putBoolean("commont", flag);
                break;
            case R.id.push_message_disturb_mode:
                activity.pushEditor.putBoolean("disturb_mode", flag);
                break;
            case R.id.push_message_friend_request:
                activity.pushEditor.putBoolean("friend_request", flag);
                break;
            case R.id.push_message_circle_request:
                activity.pushEditor.putBoolean("circle_request", flag);
                break;
            case R.id.push_message_private_letter:
                activity.pushEditor.putBoolean("private_letter", flag);
                break;
        }
    }
}
