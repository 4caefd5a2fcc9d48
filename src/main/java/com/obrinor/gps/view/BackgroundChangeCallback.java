/*
 * Handles the result of a background change request. It hides the progress and saves the chosen id
 * in user preferences under backgroundid. It then returns the id to the caller as extra bg with
 * RESULT_OK and closes the screen.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.task.StringCallback;

class BackgroundChangeCallback implements StringCallback {
    final HistoryChangeBackGround ground;
    final int backgroundId;

    BackgroundChangeCallback(HistoryChangeBackGround ground, int backgroundId) {
        this.ground = ground;
        this.backgroundId = backgroundId;
    }

    @Override
    public void onResult(String s) {
        this.ground.dismissProgress();
        PrefKeys.defaultFlag = true;
        SharedPreferences.Editor e = this.ground.userPrefs.getEditor();
        e.putInt("backgroundid", this.backgroundId);
        // commit writes synchronously, so the saved id is stored before the result is returned.
        e.commit();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("bg", this.backgroundId);
        this.ground.setResult(Activity.RESULT_OK, resultIntent);
        this.ground.finish();
    }
}
