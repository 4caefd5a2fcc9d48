// Stand-in for the old WeChat SDK's BaseResp: the WeChat app's answer to a request.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public abstract int getType();

	/**
	 * Writes under its own keys, not the WeChat SDK's, so only this fromBundle reads them back.
	 */
	public void toBundle(Bundle bundle) {
		bundle.putInt("standin_wx_type", getType());
		bundle.putInt("standin_wx_errcode", errCode);
		bundle.putString("standin_wx_errstr", errStr);
		bundle.putString("standin_wx_transaction", transaction);
		bundle.putString("standin_wx_openid", openId);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("standin_wx_errcode");
		errStr = bundle.getString("standin_wx_errstr");
		transaction = bundle.getString("standin_wx_transaction");
		openId = bundle.getString("standin_wx_openid");
	}
}
