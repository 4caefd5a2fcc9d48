/*
 * Click handler that starts a share through UserShareHelper.shareToQq, with results reported to
 * the dialog's uiListener. An unsynced record (status not 1) or a missing app gives a toast and
 * leaves the dialog open.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqShareClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	QqShareClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		if(shareDialog.recordDetail.getStatus() != 1){
			ToastUtil.getInstance().show("未同步不能分享到QQ");
		}else if(!UserShareHelper.isQqInstalled(shareDialog.context)){
			ToastUtil.getInstance().show(String.format(shareDialog.context.getString(R.string.app_not_installed), shareDialog.context.getString(R.string.qq)));
		}
		else {
			// The dialog's context must be a BaseActivity or this cast throws; the dialog closes
			// only after the share call returns.
			UserShareHelper.shareToQq((BaseActivity) shareDialog.context, shareDialog.buildQqShareParams(), shareDialog.uiListener);
			shareDialog.dismiss();
		}
	}
}
