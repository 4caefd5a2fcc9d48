/*
 * Selects the male voice style, updates the label, saves the choice and closes the dialog. The
 * stored style value is not a literal: it is read from the tag of tv_vs_male inside the given
 * view.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.obrinor.gps.R;

class VoiceStyleMaleListener implements View.OnClickListener {

    final VoiceSettingActivity activity;
    final SharedPreferences.Editor editor;
    final View view;
    final Dialog dialog;

    VoiceStyleMaleListener(VoiceSettingActivity activity, SharedPreferences.Editor editor, View view, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.styleText.setText(R.string.voice_style_audiomale);
        editor.putString("voice_style_description", activity.getString(R.string.voice_style_audiomale));
        // The tv_vs_male view in the given layout must carry a tag, since its toString becomes the
        // saved style value.
        editor.putString("voice_style", view.findViewById(R.id.tv_vs_male).getTag().toString());
        editor.commit();
        dialog.dismiss();
    }
}
