/*
 * Click handler like the QQ one, but it uses buildQzoneShareParams and shareToQqAsync. It needs a
 * synced record (status 1) and the app reported by isQqInstalled; otherwise it shows a toast and
 * keeps the dialog open.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QzoneShareClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	QzoneShareClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		if(shareDialog.recordDetail.getStatus() != 1){
			ToastUtil.getInstance().show("未同步不能分享Qzone");
		} else if(!UserShareHelper.isQqInstalled(shareDialog.context)){
			ToastUtil.getInstance().show(String.format(shareDialog.context.getString(R.string.app_not_installed), shareDialog.context.getString(R.string.qq)));
		}
		else {
			// Results arrive through the dialog's uiListener; the dialog is dismissed as soon as
			// this call returns.
			UserShareHelper.shareToQqAsync((BaseActivity) shareDialog.context, shareDialog.buildQzoneShareParams(), shareDialog.uiListener);
			shareDialog.dismiss();
		}
	}
}
