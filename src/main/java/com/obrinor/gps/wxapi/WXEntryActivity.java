/*
 * Activity that receives WeChat callbacks, in one of two modes chosen by the launch intent's
 * action extra. With an action (login or bound), it shows progress and either posts the cached
 * openid, token and unionid straight to the account server or asks WeChat for authorization. A
 * granted code is exchanged for a token, the token for user info, and that info goes to the login
 * or bind endpoint. Without an action, the intent is a share result that is broadcast locally
 * before finishing. resumeCount, resultReceived and progressDialog are shared with
 * DelayedFinishTask and FinishRunnable.
 */
package com.obrinor.gps.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrinor.common.AppConfig2;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.ui.CompleteNicknameActivity;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.WXPara;
import com.obrinor.gps.model.WXUser;
import com.obrinor.gps.support.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * FinishRunnable also uses this dialog; every close path dismisses it inside a try/catch, so a
     * dialog that is null or fails to dismiss does not stop finish() from running.
     */
    ProgressDialog progressDialog;
    /** Auth steps */
    enum AuthStep {
        WX_GET_TOKE,
        WX_REFRESH_TOKEN,
        WX_GET_USER_INFO,
        ED_USER_LOGIN,
        ED_USER_BOUND,
        ED_USER_UNBOUND
    }

    private String loginMessage;
    private String successMessage;
    private String failureMessage;
    private WXPara wxPara;
    private WXUser wxUser;
    private SharedPreferences wxPrefs;
    private SharedPreferences userPrefs;
    private IWXAPI wxApi;
    private Intent launchIntent;
    /**
     * True when the launch intent carries a non-empty action; it selects authorization mode over
     * share-result mode in onCreate, onResume and onResp.
     */
    private boolean hasAction;
    private String deviceId;

    /**
     * Counts resumes in authorization mode. It is reset to 0 after authorization starts, so the
     * first resume makes it 1 and returning from WeChat makes it 2, the value DelayedFinishTask
     * waits for.
     */
    int resumeCount = 0;
    /**
     * onResp sets this in authorization mode; once it is true, FinishRunnable leaves the activity
     * open for the token and account steps.
     */
    boolean resultReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a non-empty action extra enters authorization mode; loadMessages and handleUserInfo
        // later read that extra again and assume it is present.
        hasAction = getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("action"));
        if (hasAction) {
            wxPrefs = getSharedPreferences("sp_wx", Context.MODE_PRIVATE);
            userPrefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            deviceId = UserShareHelper.getAuthCode(this);
            progressDialog = DialogUtils.createProgressDialog(this, null, null);
            // Messages are loaded before setMessage because they decide whether login or
            // connection wording is shown.
            loadMessages();
            progressDialog.setMessage(loginMessage);

            // Cached credentials are restored first because startWxAuth uses the cached unionid to
            // decide whether WeChat must be asked again.
            loadPrefs();
            startWxAuth();
            resumeCount = 0;
        } else {
            // In share-result mode the app is registered and the current intent is handed to the
            // SDK, which calls back onReq or onResp on this activity.
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig2.WX_APP_ID,
                    false);
            wxApi.registerApp(AppConfig2.WX_APP_ID);
                    wxApi.handleIntent(getIntent(), this);
        }
    }

    private void loadMessages() {
        launchIntent = getIntent();
        loginMessage = getString(R.string.login_please_wait);
        successMessage = getString(R.string.login_succeed);
        failureMessage = getString(R.string.login_failed);

        // Any action other than bound keeps the login wording.
        if (launchIntent.getStringExtra("action").equals("bound")) {
            loginMessage = getString(R.string.conn_please_wait);
            successMessage = getString(R.string.wx_conn_succeed);
            failureMessage = getString(R.string.conn_failed);
        }
    }

    private void startWxAuth() {
        // When both a device auth code and a cached unionid exist, the WeChat round trip is
        // skipped and the cached openid, token and expiry in wxPara go straight to the account
        // server. The action bound selects the bind endpoint; any other action selects login.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(wxUser.getUnionid())) {
            sendAccountRequest("bound".equals(launchIntent.getStringExtra("action"))
                    ? AuthStep.ED_USER_BOUND : AuthStep.ED_USER_LOGIN);
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig2.WX_APP_ID,
                    false);
            wxApi.registerApp(AppConfig2.WX_APP_ID);
            wxApi.handleIntent(getIntent(), this);
            // This requests user-info scope authorization; WeChat answers later through a new
            // intent that onNewIntent passes on to onResp. The boolean only records whether the
            // request was handed off.
            SendAuth.Req sendReq = new SendAuth.Req();
            sendReq.scope = "snsapi_userinfo";
            sendReq.state = "none";
            boolean result = wxApi.sendReq(sendReq);
            LogUtils.log("sendReq.Result=" + result);
        }
    }

    private void loadPrefs() {
        // Missing keys default to empty strings, which the parameter builders treat as absent
        // data. The stored auth time is loaded into the expiry field, which matches how
        // handleTokenResponse saves it.
        String openId = wxPrefs.getString("wx_openid", "");
        String accessToken = wxPrefs.getString("wx_token", "");
        String unionId = wxPrefs.getString("wx_unionid", "");
        String authTime = wxPrefs.getString("wx_auth_time", "");
        wxPara = new WXPara();
        wxPara.setOpenid(openId);
        wxPara.setAccess_token(accessToken);
        wxPara.setExpires_in(authTime);
        wxUser = new WXUser();
        wxUser.setUnionid(unionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasAction) {
            // Each resume queues a fresh check, and only a check that sees resumeCount equal to 2
            // can close the activity.
            resumeCount++;
            postFinishCheck();
        }
    }

    private void postFinishCheck() {
        // The Handler is bound to the looper of the thread running onResume, so the task runs on
        // that thread after the current message.
        Handler mHandler = new Handler();
        mHandler.post(new DelayedFinishTask(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced before the SDK parses it, so later getIntent() calls see
        // WeChat's reply instead of the original launch intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.log("执行了"+req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.logError("onResp---errCode:"+resp.errCode+" errorStr:"+resp.errStr+" openId:"+resp.openId);
        if (hasAction) {
            // The result is marked before any branch runs, which keeps FinishRunnable from closing
            // the screen while the token and account requests are still in flight.
            resultReceived = true;
            if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                // In authorization mode the response is treated as a SendAuth reply, whose code is
                // the one-time value exchanged for a token.
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                sendResp.toBundle(new Bundle());
                String errorMsg = "";
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Success starts a chain of requests: token, then user info, then the
                        // account request, each triggered from the previous reply.
                        requestAccessToken(sendResp.code);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        errorMsg = "微信授权被拒绝";
                        showErrorAndFinish(errorMsg);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                        break;
                    default:
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                        break;
                }
            } else {
                // A cancel closes quietly and dismisses the dialog only if it is showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }
        } else {
            String errorMsg = "";
            // Share outcome codes are 1 for success, 0 for cancelled, and -1 for denied or any
            // other error; they are delivered to receivers registered with the local broadcast
            // manager.
            Intent broadcastIntent = new Intent("com.obrinor.SHARE_FINISH");
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    errorMsg = "分享成功";
                    broadcastIntent.putExtra("share_finish_code", 1);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    broadcastIntent.putExtra("share_finish_code", -1);
                    errorMsg = "授权被拒绝，分享失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    broadcastIntent.putExtra("share_finish_code", 0);
                    errorMsg = "分享取消";
                    break;
                default:
                    broadcastIntent.putExtra("share_finish_code", -1);
                    errorMsg = "未知错误，分享失败，请重试";
                    break;
            }

            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(broadcastIntent);
            finish();
            // The toast is shown after finish() has been called, through a shared helper instead
            // of this activity's own Toast call.
            ToastUtil.getInstance().show(errorMsg, Toast.LENGTH_LONG);
        }

    }
    /**
     * 发起HTTP请求
     */
    private void sendGetRequest(AuthStep step, String url){
        // The step travels with the callback, which uses it to choose the handler for the reply
        // body.
        HttpClient2.get(url).execute(new WxResponseCallback(this, step));
    }

    private void requestAccessToken(String code) {
        // The app id, the app secret and the authorization code from onResp are placed in the
        // query string of WeChat's OAuth token exchange.
        String url = String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                AppConfig2.WX_APP_ID,
                AppConfig2.WX_APP_SECRET,
                code
        );
        sendGetRequest(AuthStep.WX_GET_TOKE, url);
    }

    /**
     * 微信登录步骤第二步，获取用户信息
     */
    void handleTokenResponse(String token) {
        // para stays null only when the body is not valid JSON, and that case ends the flow with
        // an error toast.
        WXPara para = null;
        try {
            JSONObject rootObj = new JSONObject(token);
            para = new WXPara(rootObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(para == null){
            showErrorAndFinish("微信授权失败");
        }else {
            wxPara = para;
            String url = String.format(
                    "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                    para.getAccess_token(), para.getOpenid());
            // The user-info request is sent first, and then the openid, token and expiry are
            // committed to sp_wx. A later launch can skip authorization once the unionid is cached
            // as well.
            sendGetRequest(AuthStep.WX_GET_USER_INFO, url);
            SharedPreferences.Editor editor = wxPrefs.edit();
            editor.putString("wx_openid", wxPara.getOpenid());
            editor.putString("wx_token", wxPara.getAccess_token());
            editor.putString("wx_auth_time", wxPara.getExpires_in());
            editor.commit();
        }
    }

    final void handleUserInfo(String response) {
        WXUser user = null;
        try {
            JSONObject rootObj = new JSONObject(response);
            user = new WXUser(rootObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(user == null){
            showErrorAndFinish("获取微信用户信息失败");
        }else {
            wxUser = user;
            // The unionid is cached before the account request, so a later launch that has a
            // device auth code can skip the WeChat round trip.
            SharedPreferences.Editor editor = wxPrefs.edit();
            editor.putString("wx_unionid", user.getUnionid());
            editor.commit();

            // An action other than login or bound sends nothing further, which leaves the dialog
            // and the activity open.
            if (launchIntent.getStringExtra("action").equals("login")) {
                sendAccountRequest(AuthStep.ED_USER_LOGIN);
            } else if (launchIntent.getStringExtra("action").equals("bound")) {
                sendAccountRequest(AuthStep.ED_USER_BOUND);
            }
        }
    }

    /**
     * At least two messages are expected. message[0] is toasted when the server code is the string
     * 0; otherwise message[1] is shown and the activity finishes. An unparsable body returns
     * without closing anything.
     */
    void showResultMessage(String response, String... message) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (rootObj.optString("code").equals("0")) {
            Toast.makeText(this, message[0], Toast.LENGTH_SHORT).show();
        } else {
            showErrorAndFinish(message[1]);
        }
    }

    void handleBoundResult(String response, String... message) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorAndFinish("示例账户登录异常");
            return;
        }

        // Code 8 only logs and leaves the activity open. Code 0 saves the user when the action is
        // not bound, or when alreadyBound is true. Any other code shows the server's result text
        // and finishes.
        if (rootObj.optString("code").equals("8")) {
            LogUtils.log("调用注册WX");
        } else if (rootObj.optString("code").equals("0")) {
            if (!launchIntent.getStringExtra("action").equals("bound")
                    || alreadyBound) {
                JSONObject dataObj = rootObj.optJSONObject("result");
                saveUserInfo(dataObj);
            }
        } else {
            showErrorAndFinish(rootObj.optString("result"));
        }
    }

    private void saveUserInfo(JSONObject dataObj) {
        SharedPreferences.Editor editor = userPrefs.edit();
        // userType 6 is the same type that saveBoundAccount files under sp_wx and that is passed
        // to StateDispatcher below.
        editor.putInt("userType", 6);
        editor.putString("authCode", dataObj.optString("authCode"));
        editor.putString("uName", dataObj.optString("uname"));
        editor.putInt("sex", dataObj.optInt("sex"));
        editor.putString("headPic", dataObj.optString("headPhoto"));
        editor.putString("nickName", dataObj.optString("nickname"));
        editor.putInt("height", dataObj.optInt("height"));
        editor.putInt("weight", dataObj.optInt("weight"));
        editor.putInt("areaid", dataObj.optInt("areaid"));
        // backgroundid defaults to 2 when missing; the other optInt fields default to 0 and the
        // optString fields to an empty string.
        editor.putInt("backgroundid", dataObj.optInt("backgroundid", 2));
        editor.putString("email", dataObj.optString("email"));
        editor.putInt("state", dataObj.optInt("state"));
        editor.putInt("verifiedState",dataObj.optInt("verifiedState"));
        editor.commit();

        // Each linked account in the bound array is cached in its own preferences file; a missing
        // or empty array skips this step.
        JSONArray bound = dataObj.optJSONArray("bound");
        if (bound != null && bound.length() > 0) {
            for (int i = 0; i < bound.length(); i++) {
                JSONObject boundObj = bound.optJSONObject(i);
                saveBoundAccount(boundObj);
            }
        }

        final int type = 6;
        // State 5 sends the user to CompleteNicknameActivity, with the WeChat nickname merged into
        // the user data; its result returns through onActivityResult with request code 1. Any
        // other state completes login right here.
        if (5 == dataObj.optInt("state")){
            Intent intent = new Intent(this, CompleteNicknameActivity.class);
            try {
                dataObj.put("nickname",wxUser.getNickname());
            } catch (JSONException e) {
            }
            intent.putExtra("user_info",dataObj.toString());
            intent.putExtra("login_type", type);
            startActivityForResult(intent, 1);
        } else {
            StateDispatcher.getInstance().notifyProgress(type);

            /**
             * 通过via得到JPush Id并注册
             */
            String id = getSharedPreferences("jpush_id", Context.MODE_PRIVATE).getString("jpush_id", "");
            // The push id is registered only when one was stored earlier under jpush_id; the task
            // receives it together with the account's uname.
            if (!TextUtils.isEmpty(id)){
                new PushIdRegisterTask(this, this).execute(id, dataObj.optString("uname"));
            }

            setResult(RESULT_OK);
            LogUtils.log("Wx登录成功");
            // showErrorAndFinish is used for the success text as well: it toasts, dismisses the
            // dialog and finishes.
            showErrorAndFinish(successMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 completes login. Any other result code cancels and
        // finishes, and RESULT_OK with a different request code does nothing.
        if (RESULT_OK == resultCode) {
            if (1 == requestCode) {
                setResult(RESULT_OK);
                LogUtils.log("Wx登录成功");
                showErrorAndFinish(successMessage);
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void saveBoundAccount(JSONObject boundObj) {
        int userType = boundObj.optInt("userType");
        String outerId = boundObj.optString("outerId");
        String unionId = boundObj.optString("unionId");
        // userType selects the preferences file. Type 2 writes sp_sina; type 3 writes
        // sp_tencent_weibo plus the OPEN_ID persistent value; type 5 writes sp_qq; type 6 writes
        // both the openid and the unionid to sp_wx. Other types are ignored.
        switch (userType) {
            case 2:
                SharedPreferences sinaPreferences = getSharedPreferences("sp_sina", Context.MODE_PRIVATE);
                SharedPreferences.Editor sinaEditor = sinaPreferences.edit();
                sinaEditor.putString("sina_uid", outerId);
                sinaEditor.commit();
                break;
            case 3:
                SharedPreferences tencentWeiboPreferences = getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE);
                SharedPreferences.Editor tencentWeiboEditor = tencentWeiboPreferences.edit();
                tencentWeiboEditor.putString("tencent_weibo_openid", outerId);
                tencentWeiboEditor.commit();
                Util.saveSharePersistent(this, "OPEN_ID", outerId);
                break;
            case 5:
                SharedPreferences qqPreferences = getSharedPreferences("sp_qq", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = qqPreferences.edit();
                editor.putString("qq_openid", outerId);
                editor.commit();
                break;
            case 6:
                SharedPreferences wxPreferences = getSharedPreferences("sp_wx", Context.MODE_PRIVATE);
                SharedPreferences.Editor wxEditor = wxPreferences.edit();
                wxEditor.putString("wx_openid", outerId);
                wxEditor.putString("wx_unionid", unionId);
                wxEditor.commit();
                break;
        }
    }

    private String buildBoundParams() {
        String params = "";
        JSONObject paramsObj = new JSONObject();
        // An empty string is returned when wxUser is null or when the token, openid or expiry is
        // empty; sendAccountRequest still posts that empty string as the body.
        if (wxUser == null ||
                TextUtils.isEmpty(wxPara.getAccess_token()) ||
                TextUtils.isEmpty(wxPara.getOpenid()) ||
                TextUtils.isEmpty(wxPara.getExpires_in())) {
            return params;
        } else {
            try {
                paramsObj.put("userType", 6);
                paramsObj.put("outerId", wxPara.getOpenid());
                paramsObj.put("accessToken", wxPara.getAccess_token());
                paramsObj.put("refreshToken", wxPara.getRefresh_token());
                paramsObj.put("unionId", wxUser.getUnionid());
                // The key is the MD5 of the openid followed by a fixed suffix, in upper case; the
                // root locale keeps the case conversion independent of the device language.
                String key = UserShareHelper.md5(wxPara.getOpenid() + "YOUR_KEY_SALT").toUpperCase(Locale.ROOT);
                paramsObj.put("key", key);
                // The bind body carries the expiry, while the login body carries the nickname, sex
                // and avatar URL instead.
                paramsObj.put("expire_time", wxPara.getExpires_in());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params = paramsObj.toString();
        }
        return params;
    }

    private boolean alreadyBound = false;

    final void handleBindResponse(String response){
        if (TextUtils.isEmpty(response)) {
            showErrorAndFinish(failureMessage);
        } else {
            JSONObject dataObj;
            try {
                dataObj = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorAndFinish(failureMessage);
                return;
            }
            // A missing code counts as -1, so the response takes the failure path.
            int code = dataObj.optInt("code", -1);
            if (code == 0) {
                // 绑定成功后通知绑定已关联
                StateDispatcher.getInstance().notifyProgress(6);
                setResult(RESULT_OK);
                showErrorAndFinish("连接微信帐号成功");
            } else {
                // On any nonzero code UserShareHelper.clearWxPrefs runs before the server's
                // message is shown and the activity finishes.
                UserShareHelper.clearWxPrefs(this);
                showErrorAndFinish(dataObj.optString("message"));
            }
        }
    }

    private String buildLoginParams() {
        String params = "";
        JSONObject paramsObj = new JSONObject();
        if (wxUser == null ||
                TextUtils.isEmpty(wxPara.getAccess_token()) ||
                TextUtils.isEmpty(wxPara.getOpenid()) ||
                TextUtils.isEmpty(wxPara.getExpires_in())) {
            return params;
        } else {
            try {
                paramsObj.put("userType", 6);
                paramsObj.put("outerId", wxPara.getOpenid());
                paramsObj.put("accessToken", wxPara.getAccess_token());
                paramsObj.put("refreshToken", wxPara.getRefresh_token());
                paramsObj.put("unionId", wxUser.getUnionid());
                String key = UserShareHelper.md5(wxPara.getOpenid() + "YOUR_KEY_SALT").toUpperCase(Locale.ROOT);
                paramsObj.put("key", key);
                paramsObj.put("outerName", wxUser.getNickname());
                paramsObj.put("sex", wxUser.getSex());
                paramsObj.put("logoUrl", wxUser.getHeadimgurl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params = paramsObj.toString();
        }
         return params;
    }

    private void sendAccountRequest(AuthStep step){
        String params = "";
        String url = "";
        // Only the bind and login steps set a URL and a body; the account callback receives the
        // step so it can tell which request it is answering.
        if(AuthStep.ED_USER_BOUND == step){
            url = "https://api.sports.example/v3/user/bound";
            params = buildBoundParams();
        }else if(AuthStep.ED_USER_LOGIN == step){
            url = "https://api.sports.example/v3/user/login";
            params = buildLoginParams();
        }
        HttpClient2.post(url).body(params).execute(new AccountResponseCallback(this,this, String.class, step));
    }

    /**
     * This is used for success and failure alike; the dismissal is wrapped so that finish() still
     * runs if it throws.
     */
    private void showErrorAndFinish(String msg) {
        Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WXEntryActivity.this.finish();
    }
}
