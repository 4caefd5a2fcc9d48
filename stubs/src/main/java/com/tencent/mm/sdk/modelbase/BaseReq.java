// Stand-in for the old WeChat SDK's BaseReq: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	public String transaction;
	public String openId;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("standin_wx_type", getType());
		bundle.putString("standin_wx_transaction", transaction);
		bundle.putString("standin_wx_openid", openId);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString("standin_wx_transaction");
		openId = bundle.getString("standin_wx_openid");
	}

	public boolean checkArgs() {
		return true;
	}
}
