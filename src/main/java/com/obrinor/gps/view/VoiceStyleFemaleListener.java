/*
 * Dialog option for the female voice style: shows its label, saves the label and a style code,
 * then closes the dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.obrinor.gps.R;

class VoiceStyleFemaleListener implements View.OnClickListener {

    final VoiceSettingActivity activity;
    final SharedPreferences.Editor editor;
    final View view;
    final Dialog dialog;
    VoiceStyleFemaleListener(VoiceSettingActivity a, SharedPreferences.Editor e,View v,Dialog d){
        activity = a;
        editor = e;
        view = v;
        dialog = d;
    }
    @Override
    public void onClick(View v) {

        activity.styleText.setText(R.string.voice_style_audiofemale);

            editor.putString("voice_style_description", activity.getString(R.string.voice_style_audiofemale));
            // The style code is the option view's tag; a missing view or tag throws here, before
            // commit, and leaves the dialog open.
            editor.putString("voice_style", view.findViewById(R.id.tv_vs_female)
                    .getTag().toString());

            editor.commit();

        dialog.dismiss();
    }
}
