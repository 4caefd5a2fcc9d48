/*
 * Forwards a click to CompleteNicknameActivity.checkNickname, so the control it is attached to
 * runs the nickname check.
 */
package com.obrinor.common.ui;

import android.view.View;

class CompleteNicknameBackListener implements View.OnClickListener {

    final CompleteNicknameActivity activity;

    CompleteNicknameBackListener(CompleteNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkNickname();
    }
}
