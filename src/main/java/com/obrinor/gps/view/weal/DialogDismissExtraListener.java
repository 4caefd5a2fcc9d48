package com.obrinor.gps.view.weal;

import android.content.DialogInterface;

class DialogDismissExtraListener implements DialogInterface.OnClickListener {
    final ShareDialog dialog;

    DialogDismissExtraListener(ShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
