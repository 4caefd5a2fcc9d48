/*
 * Handles keyboard editor actions on the add-circle screen.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 键盘按钮监听器。
 *
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    final CircleAddActivity activity;

    EditorActionListener(CircleAddActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for Done lets the default handling run. Any other action returns true,
        // which marks it as consumed so nothing else reacts.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        return true;
    }
}
