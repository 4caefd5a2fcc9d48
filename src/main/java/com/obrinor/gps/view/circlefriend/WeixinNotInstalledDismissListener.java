/*
 * OK-button handler for the "not installed" alert raised by WeixinClickListener. It only dismisses
 * that alert, and the stored owner is not read here.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.DialogInterface;

class WeixinNotInstalledDismissListener implements DialogInterface.OnClickListener {
    final WeixinClickListener owner;

    WeixinNotInstalledDismissListener(WeixinClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
