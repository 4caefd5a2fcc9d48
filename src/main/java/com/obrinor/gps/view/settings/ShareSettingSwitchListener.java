/*
 * Saves each sharing switch as soon as it is toggled. The switch state goes under a key chosen by
 * its view id in the activity's local user preferences.
 */
package com.obrinor.gps.view.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.obrinor.gps.R;

class ShareSettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    ShareSettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchButton, boolean flag) {
        // A fresh editor is made for each change, so each toggle is saved on its own rather than
        // staged like the push switches.
        SharedPreferences.Editor editor = activity.localUserPrefs.edit();
        switch (switchButton.getId()) {
            case R.id.share_map_switch:
                editor.putBoolean("share_map", flag);
                break;
            case R.id.share_av_speed:
                editor.putBoolean("share_aspeed", flag);
                break;
            case R.id.share_max_speed:
                editor.putBoolean("share_maxspeed", flag);
                break;
            case R.id.share_av_distribute:
                editor.putBoolean("share_timeperkm", flag);
                break;
            case R.id.share_cla_custume:
                editor.putBoolean("share_calories", flag);
                break;
        }
        // This commits even when the id matched no case; then nothing changes.
        editor.commit();
    }
}
