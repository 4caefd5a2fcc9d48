/*
 * Shares the record to Qzone when that button is tapped. Three guards run in order: the record
 * status must be 1, a network must be available and QQ must be installed. A failing guard shows a
 * toast and leaves the dialog open. Otherwise it logs a water_mark_share event keyed
 * share_qq_zone, then passes buildQzoneBundle and the dialog's uiListener to shareToQqAsync and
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

class PhotoQzoneShareClickListener implements View.OnClickListener {

    final PhotoShareDialog shareDialog;
    final HashMap eventParams;

    PhotoQzoneShareClickListener(PhotoShareDialog shareDialog, HashMap eventParams) {
        this.shareDialog = shareDialog;
        this.eventParams = eventParams;
    }

    @Override
    public void onClick(View view) {
        // This checks the record object the dialog was built with, while buildQzoneBundle checks
        // the status of a copy it queries by server id.
        if (shareDialog.record.getStatus() != 1) {
            ToastUtil.getInstance().show("未同步不能分享Qzone");
        } else if (!AppHelper.isNetworkAvailable(shareDialog.activity)) {
            ToastUtil.getInstance().show("请检查网络连接");
        } else if (!UserShareHelper.isQqInstalled(shareDialog.activity)) {
            ToastUtil.getInstance().show(
                    String.format(shareDialog.activity.getString(R.string.app_not_installed),
                            shareDialog.activity.getString(R.string.qq)));
        } else {
            eventParams.put("water_mark_share_key", "share_qq_zone");
            MobclickAgent.onEvent(shareDialog.activity, "water_mark_share", eventParams);
            // This uses the async variant, whereas the QQ button calls shareToQq.
            UserShareHelper.shareToQqAsync(shareDialog.activity, shareDialog.buildQzoneBundle(), shareDialog.uiListener);
            shareDialog.dismiss();
        }
    }
}
