/*
 * Key listener for the countdown dialog that consumes the Back key by returning true, so Back
 * never cancels it; every other key returns false and gets default handling.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CountdownKeyListener implements DialogInterface.OnKeyListener{
    final CountdownDialogFragment fragment;

    CountdownKeyListener(CountdownDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return false; 

    }

}
