/*
 * Option handler for a one-minute voice report interval: updates the shown label, saves that label
 * with the "1m" code and closes the dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.obrinor.gps.R;

class VoiceRateOneMinuteListener implements View.OnClickListener {
    final VoiceSettingActivity activity;
    final SharedPreferences.Editor editor;
    final Dialog dialog;
    VoiceRateOneMinuteListener(VoiceSettingActivity a, SharedPreferences.Editor e,Dialog d){
        activity = a;
        editor = e;
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        activity.rateText.setText(R.string.voice_rate_one_minutes);

        editor.putString("voice_rate_description", activity.getString(R.string.voice_rate_one_minutes));
        editor.putString("voice_rate", "1m");
        // commit is synchronous, so both keys are stored together before the dialog closes.
        editor.commit();
        dialog.dismiss();
    }
}
