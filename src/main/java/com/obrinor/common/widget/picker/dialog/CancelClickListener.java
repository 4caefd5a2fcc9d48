/*
 * Footer cancel-button handler that closes the dialog first and then runs its onCancel hook.
 */
package com.obrinor.common.widget.picker.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ContentDialog dialog;

    CancelClickListener(ContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.onCancel();
    }
}
