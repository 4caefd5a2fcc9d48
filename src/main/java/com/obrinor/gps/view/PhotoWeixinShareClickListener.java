/*
 * Sends a PhotoShareDialog's image to a WeChat chat when that button is tapped. The dialog is
 * closed first. UserShareHelper then checks that WeChat is installed and that isWxAppSupportApi
 * holds. If both pass, it logs a water_mark_share event keyed share_weichat, shares imagePath and
 * finishes the host activity; otherwise an alert names the check that failed.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class PhotoWeixinShareClickListener implements View.OnClickListener {

    final PhotoShareDialog shareDialog;
    /**
     * This is the same map the dialog gives to all of its share listeners, so the key written
     * below replaces whatever value an earlier button put there.
     */
    final HashMap eventParams;

    PhotoWeixinShareClickListener(PhotoShareDialog shareDialog, HashMap eventParams) {
        this.shareDialog = shareDialog;
        this.eventParams = eventParams;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View view) {
        // The dismissal happens before the checks, so when a check fails the user sees only the
        // alert and the share dialog is not reopened.
        shareDialog.dismiss();
        if (UserShareHelper.isWxInstalled(shareDialog.activity)) {
            if (UserShareHelper.isWxAppSupportApi(shareDialog.activity)) {
                eventParams.put("water_mark_share_key", "share_weichat");
                MobclickAgent.onEvent(shareDialog.activity, "water_mark_share", eventParams);
                // This call passes false; PhotoMomentsShareClickListener makes the same call with
                // true.
                UserShareHelper.shareImageToWx(shareDialog.activity, shareDialog.imagePath, false);
                // The host activity is finished right after the share is handed off, so the user
                // does not come back to this screen.
                shareDialog.activity.finish();
            } else {
                DialogUtils.showAlertDialog(shareDialog.activity, null, shareDialog.activity.getString(R.string.weixin_not_supported),
                        shareDialog.activity.getString(R.string.ok), null, new PhotoWeixinNotSupportedDismissListener(this), null);
            }
        } else {
            DialogUtils.showAlertDialog(shareDialog.activity, null, shareDialog.activity.getString(R.string.weixin_not_installed),
                    shareDialog.activity.getString(R.string.ok), null, new PhotoWeixinNotInstalledDismissListener(this), null);
        }
    }
}
