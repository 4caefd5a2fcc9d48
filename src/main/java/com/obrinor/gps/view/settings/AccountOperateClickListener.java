/*
 * Click listener that forwards any tap to the held activity's dispatchOperate, passing that
 * activity's current operateType value.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class AccountOperateClickListener implements View.OnClickListener {
	final AccountOperateActivity activity;

	AccountOperateClickListener(AccountOperateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.dispatchOperate(activity.operateType);
	}
}
