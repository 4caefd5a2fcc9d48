/*
 * Shares the dialog's image to QQ when that button is tapped. The checks run in this order: the
 * network first, then whether QQ is installed. If either fails, a toast is shown and the dialog
 * stays open. If both pass, it tags the shared analytics map with share_qq and logs the event. It
 * then passes buildQqImageBundle and the dialog's uiListener to UserShareHelper.shareToQq and
 * closes the dialog.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class PhotoQqShareClickListener implements View.OnClickListener {

    final PhotoShareDialog shareDialog;
    final HashMap eventParams;

    PhotoQqShareClickListener(PhotoShareDialog shareDialog, HashMap eventParams) {
        this.shareDialog = shareDialog;
        this.eventParams = eventParams;
    }

    @Override
    public void onClick(View view) {
        if (!AppHelper.isNetworkAvailable(shareDialog.activity)) {
            // Unlike the WeChat listeners, this one does not dismiss the dialog on failure, so the
            // user can retry.
            ToastUtil.getInstance().show("请检查网络连接");
        } else if (!UserShareHelper.isQqInstalled(shareDialog.activity)) {
            ToastUtil.getInstance().show(
                    String.format(shareDialog.activity.getString(R.string.app_not_installed),
                            shareDialog.activity.getString(R.string.qq)));
        } else {
            eventParams.put("water_mark_share_key", "share_qq");
            MobclickAgent.onEvent(shareDialog.activity, "water_mark_share", eventParams);
            // The outcome comes back through shareDialog.uiListener, a PhotoQqShareListener, which
            // posts a success or failure runnable to the UI thread.
            UserShareHelper.shareToQq(shareDialog.activity, shareDialog.buildQqImageBundle(), shareDialog.uiListener);
            shareDialog.dismiss();
        }
    }
}
