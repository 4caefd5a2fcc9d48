/*
 * Close button handler that finishes the voice settings screen; preferences are written by the
 * option listeners, not here.
 */
package com.obrinor.gps.view;

import android.view.View;

class VoiceSettingCloseListener implements View.OnClickListener {
    final VoiceSettingActivity activity;
    VoiceSettingCloseListener(VoiceSettingActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
