package com.obrinor.gps.view.sport;

import android.view.View;

/**
 * Clicking the attached view behaves exactly like pressing the system back key.
 */
class EditSportTypeBackListener implements View.OnClickListener {
    final EditSportTypeActivity activity;

    EditSportTypeBackListener(EditSportTypeActivity paramEditSportTypeActivity) {
        this.activity = paramEditSportTypeActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.onBackPressed();
    }
}
