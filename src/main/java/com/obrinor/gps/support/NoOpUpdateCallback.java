/*
 * Update-UI completion callback that ignores the event.
 */
package com.obrinor.gps.support;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;

final class NoOpUpdateCallback implements UICheckUpdateCallback {

	@Override
	public void onCheckComplete() {
		// do nothing
	}
}
