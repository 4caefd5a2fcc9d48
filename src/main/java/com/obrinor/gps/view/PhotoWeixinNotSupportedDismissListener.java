/*
 * Click handler given to DialogUtils.showAlertDialog for the weixin_not_supported alert raised by
 * PhotoWeixinShareClickListener; clicking it only closes that alert.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class PhotoWeixinNotSupportedDismissListener implements DialogInterface.OnClickListener {
    final PhotoWeixinShareClickListener weixinListener;

    PhotoWeixinNotSupportedDismissListener(PhotoWeixinShareClickListener weixinListener) {
        this.weixinListener = weixinListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
