// Stand-in for the old WeChat SDK's SendAuth: a sign-in request and its answer (the code to trade
// for an access token).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static final int TYPE = 1;

	private SendAuth() {
	}

	/**
	 * Req has no checkArgs of its own in this stub, so a null or empty scope still passes, unlike
	 * the real SDK, which rejects it.
	 */
	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("standin_wx_scope", scope);
			bundle.putString("standin_wx_state", state);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			scope = bundle.getString("standin_wx_scope");
			state = bundle.getString("standin_wx_state");
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
		public String url;
		public String lang;
		public String country;

		public Resp() {
		}

		public Resp(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("standin_wx_code", code);
			bundle.putString("standin_wx_state", state);
			bundle.putString("standin_wx_url", url);
			bundle.putString("standin_wx_lang", lang);
			bundle.putString("standin_wx_country", country);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString("standin_wx_code");
			state = bundle.getString("standin_wx_state");
			url = bundle.getString("standin_wx_url");
			lang = bundle.getString("standin_wx_lang");
			country = bundle.getString("standin_wx_country");
		}
	}
}
