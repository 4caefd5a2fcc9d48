/*
 * Cancel button of a voice setting dialog: it dismisses the dialog without writing any preference
 * or changing the shown setting.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class VoiceDialogCancelListener implements View.OnClickListener {
    final VoiceSettingActivity activity;
    final Dialog dialog;
    VoiceDialogCancelListener(VoiceSettingActivity a,Dialog d){
        activity = a;
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
