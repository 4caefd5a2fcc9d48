/*
 * Handles RecordShareDialog's Weixin share button. It closes the dialog, then requires three
 * things before sharing: Weixin is installed, the record is synced (status 1) and the Weixin API
 * is supported. The shared web page uses the dialog's title, text, image and GPS URL. A failed
 * check ends in a toast or an alert instead.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class RecordWeixinShareClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	RecordWeixinShareClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is gone on every branch, the alerts included.
		shareDialog.dismiss();
		if (UserShareHelper.isWxInstalled(shareDialog.context)) {
			// Any status other than 1 counts as not synced, and only a long toast is shown.
			if(shareDialog.recordDetail.getStatus() != 1){
				ToastUtil.getInstance().show("未同步不能分享到微信",Toast.LENGTH_LONG);
			}else {
				if (UserShareHelper.isWxAppSupportApi(shareDialog.context)) {
					String brand = shareDialog.recordDetail.getBrandImage();
					// Source 5 shares the brand image. A path that is non-empty and not the text
					// "null" gets the image host prefixed; otherwise a fixed default image is
					// used.
					if (5 == shareDialog.recordDetail.getSource()) {
						if (!TextUtils.isEmpty(brand)&&!brand.equalsIgnoreCase("null")) {
							brand = "http://img1.sportsite.example"+brand;
						}else {
							brand = "http://i4.tietuku.com/0fe8b48748cacc35.png";
						}
						UserShareHelper.shareWebpageToWx(shareDialog.context, shareDialog.buildShareTitle(), shareDialog.buildWeiboShareText(), brand, shareDialog.buildUserGpsUrl());
					}else {
						UserShareHelper.shareWebpageToWx(shareDialog.context, shareDialog.buildShareTitle(), shareDialog.buildWeiboShareText(), shareDialog.imagePath, shareDialog.buildUserGpsUrl());
					}
					
				} else {
					DialogUtils.showAlertDialog(
							shareDialog.context,
							null,
							shareDialog.context.getString(R.string.weixin_not_supported),
							shareDialog.context.getString(R.string.ok),
							null,
							new WeixinUnsupportedDismissListener(this),
							null);
				}
			}
		} else {
			DialogUtils.showAlertDialog(
					shareDialog.context,
					null,
					shareDialog.context.getString(R.string.weixin_not_installed),
					shareDialog.context.getString(R.string.ok),
					null,
					new RecordWeixinNotInstalledDismissListener(this),
					null);
		}
	}
}
