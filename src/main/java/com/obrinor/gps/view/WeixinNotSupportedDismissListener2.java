package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * OK button of the WeChat not-supported alert. It only closes the alert.
 */
class WeixinNotSupportedDismissListener2 implements DialogInterface.OnClickListener {
    final WeixinShareClickListener3 weixinListener;

    WeixinNotSupportedDismissListener2(WeixinShareClickListener3 weixinListener) {
        this.weixinListener = weixinListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
