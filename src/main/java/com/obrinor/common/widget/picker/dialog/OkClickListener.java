package com.obrinor.common.widget.picker.dialog;

import android.view.View;

/**
 * Calls dismiss() first, then onOk, so the hook runs with the dialog already told to close.
 */
class OkClickListener implements View.OnClickListener {

    final ContentDialog dialog;

    OkClickListener(ContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.onOk();
    }
}
