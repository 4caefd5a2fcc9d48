/*
 * Click handler that shares the dialog's sport record to the Wx timeline through UserShareHelper.
 * It checks three things in order: that Wx is installed, that it supports timeline sharing, and
 * that the record is synced (status 1). If any check fails, it shows an alert or toast instead of
 * sharing.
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

class MomentsShareClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	MomentsShareClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before any check, so it is already closed when an alert or toast
		// follows.
		shareDialog.dismiss();
		if (UserShareHelper.isWxInstalled(shareDialog.context)) {
			if (UserShareHelper.isWxTimelineSupported(shareDialog.context)) {
				if(shareDialog.recordDetail.getStatus() != 1){
					ToastUtil.getInstance().show("未同步不能分享到朋友圈",Toast.LENGTH_LONG);
				}else {
					String brand = shareDialog.recordDetail.getBrandImage();
					// For source 5 the image is the brand image. A non-empty value other than the
					// text "null" is appended to a fixed host prefix; an empty or "null" value is
					// replaced by a fixed default image.
					if (5 == shareDialog.recordDetail.getSource()) {
						if (!TextUtils.isEmpty(brand)&&!brand.equalsIgnoreCase("null")) {
							brand = "http://img1.sportsite.example"+brand;
						}else {
							brand = "http://i4.tietuku.com/0fe8b48748cacc35.png";
						}
						UserShareHelper.shareWebpageToWxTimeline(shareDialog.context, shareDialog.buildWeiboShareText(), brand, shareDialog.buildUserGpsUrl());
					}else {
						// Every other source shares the dialog's imagePath as the image.
						UserShareHelper.shareWebpageToWxTimeline(shareDialog.context, shareDialog.buildWeiboShareText(), shareDialog.imagePath, shareDialog.buildUserGpsUrl());
					}	
				}
			} else {
				DialogUtils.showAlertDialog(
						shareDialog.context,
						null,
						shareDialog.context.getString(R.string.weixin_not_supported),
						shareDialog.context.getString(R.string.ok),
						null,
						new MomentsUnsupportedDismissListener(this),
						null);
			}
		} else {
			DialogUtils.showAlertDialog(
					shareDialog.context,
					null,
					shareDialog.context.getString(R.string.weixin_not_installed),
					shareDialog.context.getString(R.string.ok),
					null,
					new MomentsNotInstalledDismissListener(this),
					null);
		}
	}
}
