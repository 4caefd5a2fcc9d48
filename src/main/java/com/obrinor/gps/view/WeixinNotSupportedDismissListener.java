/*
 * Button handler for the not-supported alert from ShareWeixinListener; it dismisses the alert
 * whichever button was pressed.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class WeixinNotSupportedDismissListener implements DialogInterface.OnClickListener {
    final ShareWeixinListener weixinListener;

    WeixinNotSupportedDismissListener(ShareWeixinListener weixinListener) {
        this.weixinListener = weixinListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
