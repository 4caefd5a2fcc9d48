/*
 * Click handler for the Qzone row of ShareDialog. It uses the same QQ-installed check and toast as
 * QqClickListener, but sends getQzoneShareParams, whose imageUrl is a list, through the async
 * shareToQqAsync call. The dialog is dismissed only after a share has been started.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.TabActivity;
import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QzoneClickListener implements View.OnClickListener {
    final ShareDialog owner;

    QzoneClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (!UserShareHelper.isQqInstalled(this.owner.context)) {
            ToastUtil.getInstance()
                    .show(String.format(this.owner.context.getString(R.string.app_not_installed), new Object[] {this.owner.context.getString(R.string.qq)}));
        } else {
            // Result toasts come from the dialog's qqListener, and the context must be a
            // TabActivity for this cast to succeed.
            UserShareHelper.shareToQqAsync((TabActivity) this.owner.context, this.owner.getQzoneShareParams(), this.owner.qqListener);
            owner.dismiss();
        }
    }
}
