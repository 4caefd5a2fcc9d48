/*
 * Button handler for a ChatActivity dialog that only closes the dialog captured at construction,
 * leaving the chat screen unchanged.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class ChatDialogDismissListener implements View.OnClickListener {
    final ChatActivity activity;
    final Dialog dialog;

    ChatDialogDismissListener(ChatActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
