/*
 * Closes the alert shown when installed WeChat cannot take a chat share; the onClick parameter
 * hides the stored field.
 */
package com.obrinor.gps.view.match;

import android.content.DialogInterface;

class WeixinNotSupportedListener implements DialogInterface.OnClickListener {

    final MatchShareDialog dialog;

    WeixinNotSupportedListener(MatchShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
