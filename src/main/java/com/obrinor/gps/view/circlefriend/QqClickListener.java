/*
 * Click handler for the QQ row of ShareDialog. When the QQ app is missing, it toasts the
 * app_not_installed template filled with the qq string. Otherwise it passes the dialog's share
 * bundle and qqListener to UserShareHelper.shareToQq, then dismisses the dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.TabActivity;
import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqClickListener implements View.OnClickListener {
    final ShareDialog owner;

    QqClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (!UserShareHelper.isQqInstalled(this.owner.context)) {
            ToastUtil.getInstance()
                    .show(String.format(this.owner.context.getString(R.string.app_not_installed), owner.context.getString(R.string.qq)));
        } else {

            // The cast requires the dialog to have been built with a TabActivity context; any
            // other context throws ClassCastException here.
            UserShareHelper.shareToQq((TabActivity) this.owner.context, this.owner.getShareParams(), this.owner.qqListener);
            owner.dismiss();
        }
    }
}
