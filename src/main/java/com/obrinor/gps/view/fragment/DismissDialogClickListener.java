/*
 * Click handler that only dismisses the dialog it was built with; the fragment reference is stored
 * but not read in this class.
 */
package com.obrinor.gps.view.fragment;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final NewsModeFragment fragment;

    final Dialog dialog;

    DismissDialogClickListener(NewsModeFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
