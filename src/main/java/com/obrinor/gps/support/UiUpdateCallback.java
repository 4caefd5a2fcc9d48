/*
 * Reports a positive check result to the owning CpUpdateCallback's caller when the update UI
 * completes.
 */
package com.obrinor.gps.support;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;

class UiUpdateCallback implements UICheckUpdateCallback {

	final CpUpdateCallback parent;

	UiUpdateCallback(CpUpdateCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCheckComplete() {
		if (parent.callback != null) {
			parent.callback.onCheckResult(true);
		}

	}

}
