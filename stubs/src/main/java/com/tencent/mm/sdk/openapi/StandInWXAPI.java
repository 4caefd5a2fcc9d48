// The WeChat stand-in's IWXAPI (not vendor code). It plays the WeChat app: installed unless the
// setting "installed" is false, supporting API level "supportApi" (default 0x22000001)
// (standin.StandInSettings, sdk "wechat"). sendReq answers the way WeChat does, by starting the
// app's <package>.wxapi.WXEntryActivity (single top) with the answer in its extras, which
// handleIntent turns back into a BaseResp for onResp. A SendAuth answer signs in the WeChat user
// set for the run or test (id = openid, token; "code" = the code to trade for the token, the
// token itself when unset; "auth" =
// ok/cancel/error); a SendMessageToWX answer follows the "share" setting (ok/cancel/error).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import standin.StandInSettings;

class StandInWXAPI implements IWXAPI {

	private static final String MARK = "standin_wx_answer";

	private final Context context;
	private final String appId;
	private boolean registered;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		registered = isWXAppInstalled() && appId != null && appId.equals(this.appId);
		return registered;
	}

	@Override
	public void unregisterApp() {
		registered = false;
	}

	@Override
	public boolean isWXAppInstalled() {
		return !"false".equalsIgnoreCase(StandInSettings.get("wechat", "installed", "true"));
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return isWXAppInstalled() && getWXAppSupportAPI() >= 0x21020001;
	}

	@Override
	public int getWXAppSupportAPI() {
		if (!isWXAppInstalled()) {
			return 0;
		}
		return (int) StandInSettings.getLong("wechat", "supportApi", 0x22000001);
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!registered || req == null || !req.checkArgs()) {
			return false;
		}
		BaseResp resp;
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.state = ((SendAuth.Req) req).state;
			StandInSettings.Answer answer = StandInSettings.authAnswer("wechat");
			if (answer == StandInSettings.Answer.OK) {
				StandInSettings.markSignedIn("wechat");
				auth.errCode = BaseResp.ErrCode.ERR_OK;
				auth.code = StandInSettings.get("wechat", "code", StandInSettings.get("wechat", "token"));
				auth.openId = StandInSettings.get("wechat", "id");
			} else if (answer == StandInSettings.Answer.CANCEL) {
				auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			} else {
				auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
				auth.errStr = StandInSettings.hasAccount("wechat") ? "auth denied" : "no WeChat account signed in";
			}
			resp = auth;
		} else if (req instanceof SendMessageToWX.Req) {
			StandInSettings.noteShare("wechat", req);
			resp = new SendMessageToWX.Resp();
			StandInSettings.Answer answer = StandInSettings.shareAnswer("wechat");
			resp.errCode = answer == StandInSettings.Answer.OK ? BaseResp.ErrCode.ERR_OK
					: answer == StandInSettings.Answer.CANCEL ? BaseResp.ErrCode.ERR_USER_CANCEL
					: (int) StandInSettings.getLong("wechat", "errorCode", BaseResp.ErrCode.ERR_SENT_FAILED);
		} else {
			return false;
		}
		resp.transaction = req.transaction;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		extras.putBoolean(MARK, true);
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.getBooleanExtra(MARK, false)) {
			return false;
		}
		Bundle extras = intent.getExtras();
		int type = extras.getInt("standin_wx_type");
		if (type == SendAuth.TYPE) {
			handler.onResp(new SendAuth.Resp(extras));
		} else if (type == SendMessageToWX.TYPE) {
			handler.onResp(new SendMessageToWX.Resp(extras));
		} else {
			return false;
		}
		return true;
	}
}
