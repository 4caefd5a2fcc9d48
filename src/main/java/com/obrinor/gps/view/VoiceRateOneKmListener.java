/*
 * Sets the voice report interval to every kilometer, updates the label and closes the dialog. The
 * readable text and the fixed code "1k" are stored under separate keys.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.obrinor.gps.R;

class VoiceRateOneKmListener implements View.OnClickListener {

    final VoiceSettingActivity activity;
    final SharedPreferences.Editor editor;
    final Dialog dialog;

    VoiceRateOneKmListener(VoiceSettingActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.rateText.setText(R.string.voice_rate_one_kilometers);
        editor.putString("voice_rate_description", activity.getString(R.string.voice_rate_one_kilometers));
        editor.putString("voice_rate", "1k");
        // commit writes both keys synchronously before the dialog is dismissed.
        editor.commit();
        dialog.dismiss();
    }
}
