/*
 * Confirm-button handler for a ChatActivity dialog that runs the supplied ConfirmListener and then
 * dismisses the dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class ChatConfirmDialogListener implements View.OnClickListener {
    final ChatActivity activity;
    final ChatActivity.ConfirmListener confirmCallback;
    final Dialog dialog;

    ChatConfirmDialogListener(ChatActivity activity, ChatActivity.ConfirmListener confirmCallback, Dialog dialog) {
        this.activity = activity;
        this.confirmCallback = confirmCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This runs first, so an exception in the callback leaves the dialog open.
        this.confirmCallback.onConfirm();
        this.dialog.dismiss();
    }
}
