/*
 * Turns the app server's login reply into stored profile data and an activity result for
 * ThirdPartyLoginActivity. On success it walks the bound array and writes each linked platform's
 * id into that platform's preference file. It then saves the profile into user_info, notifies
 * StateDispatcher of progress, and uploads a saved push id if there is one. A null reply, a
 * non-zero code or any exception notifies pause, shows a login-failed toast and finishes with
 * RESULT_CANCELED. When the profile state is 5, the activity launches CompleteNicknameActivity and
 * stays open.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginResponseHandler extends DialogResponseCallback<JSONObject> {
    final ThirdPartyLoginActivity activity;

    LoginResponseHandler(final ThirdPartyLoginActivity activity, final Activity mActivity, final Class mClass) {
        super(mActivity, mClass);
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject jsonObject, final Call call, final Response response) {

        // A null body is treated as a failed login.
        if (null == jsonObject) {
            StateDispatcher.getInstance().notifyPause(activity.userType);
            ToastUtil.getInstance().show(R.string.login_failed);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            try {

                // optInt returns 0 when code is absent, so a reply without a code field takes this
                // success branch.
                if (jsonObject.optInt("code") == 0) {

                    // A missing result object or bound array throws here or in the loop, and the
                    // catch below reports a failed login.
                    JSONObject jo = jsonObject.optJSONObject("result");
                    String authCode = jo.optString("authCode");
                    String uname = jo.optString("uname");
                    int sex = jo.optInt("sex");
                    String headPhoto = jo.optString("headPhoto");
                    String nickname = jo.optString("nickname");
                    int height = jo.optInt("height");
                    String email = jo.optString("email");
                    // backgroundid falls back to 2 and verifiedState to 0. The other ints fall
                    // back to 0 and the strings to the empty string.
                    int backgroundId = jo.optInt("backgroundid", 2);
                    int weight = jo.optInt("weight");
                    int showScope = jo.optInt("showscope");
                    int state = jo.optInt("state");
                    int verifiedState = jo.optInt("verifiedState", 0);
                    JSONArray bound = jo.optJSONArray("bound");
                    for (int i = 0; i < bound.length(); i++) {
                        // userType arrives as a string and is parsed, so a non-numeric value
                        // throws into the catch.
                        int userType = Integer.parseInt(bound.getJSONObject(i).getString("userType"));
                        String outerId = bound.getJSONObject(i).getString("outerId");
                        // unionId is read with opt calls, so an entry without it yields an empty
                        // string. Only the WeChat case stores it.
                        String unionId = bound.optJSONObject(i).optString("unionId");
                        // user types: 2 Sina Weibo, 3 Tencent Weibo, 5 QQ, 6 WeChat
                        switch (userType) {
                            case 3:
                                // The Tencent Weibo openid is written both to the app's file and
                                // to the SDK's persisted store under OPEN_ID.
                                SharedPreferences.Editor editor = activity.context.getSharedPreferences("sp_tencent_weibo",
                                        Context.MODE_PRIVATE).edit();
                                editor.putString("tencent_weibo_openid", outerId);
                                editor.commit();
                                Util.saveSharePersistent(activity.context, "OPEN_ID", outerId);
                                break;
                            case 2:
                                SharedPreferences.Editor sinaEditor = activity.context.getSharedPreferences("sp_sina",
                                        Context.MODE_PRIVATE).edit();
                                sinaEditor.putString("sina_uid", outerId);
                                // The token and expiry come from the activity's current
                                // authorization, not from the bound entry.
                                sinaEditor.putString("STRING_SINA_TOKEN", activity.sinaToken);
                                sinaEditor.putLong("sina_expiring", activity.sinaExpireTime);
                                sinaEditor.commit();
                                break;
                            case 5:
                                SharedPreferences.Editor qqEditor = activity.context.getSharedPreferences("sp_qq",
                                        Context.MODE_PRIVATE).edit();
                                qqEditor.putString("qq_openid", outerId);
                                qqEditor.putString("qq_token", activity.qqAccessToken);
                                qqEditor.putLong("qq_expire_time", activity.qqExpireTime);
                                qqEditor.commit();
                                // For QQ, a QqAccessTask is also started on the activity with the
                                // account name and auth code.
                                activity.new QqAccessTask().execute(uname,
                                        authCode);
                                break;

                            case 6:
                                SharedPreferences.Editor wxEditor = activity.context.getSharedPreferences("sp_wx",
                                        Context.MODE_PRIVATE).edit();
                                wxEditor.putString("wx_openid", outerId);
                                wxEditor.putString("wx_unionid", unionId);
                                wxEditor.commit();
                                break;
                            default:
                                break;
                        }
                    }

                    SharedPreferences sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The profile is stored under the platform used for this login, not under the
                    // platforms listed in bound.
                    editor.putInt("userType", activity.userType);
                    editor.putString("authCode", authCode);
                    editor.putString("uName", uname);
                    editor.putInt("sex", sex);
                    editor.putString("headPic", headPhoto);
                    editor.putString("nickName", nickname);
                    editor.putInt("height", height);
                    editor.putInt("weight", weight);
                    editor.putString("email", email);
                    editor.putInt("backgroundid", backgroundId);
                    editor.putInt("showscope", showScope);
                    editor.putInt("state", state);
                    editor.putInt("verifiedState", verifiedState);
                    editor.commit();

                    // State 5 opens the nickname screen. The nickname in the passed profile is
                    // replaced by the one fetched from the platform, and request code 111 tags the
                    // returned result.
                    if (5 == state) {
                        Intent intent = new Intent(activity, CompleteNicknameActivity.class);
                        jo.put("nickname", activity.tempNickname);
                        intent.putExtra("user_info", jo.toString());
                        intent.putExtra("login_type", activity.userType);
                        activity.startActivityForResult(intent, 111);
                    }
                    StateDispatcher.getInstance().notifyProgress(activity.userType);
                    String jpushId = activity.getSharedPreferences("jpush_id", Context.MODE_PRIVATE).getString("jpush_id", "");
                    // The upload runs only when an id has been saved under jpush_id. The empty
                    // default skips it.
                    if (!TextUtils.isEmpty(jpushId))
                        new JPushIdUploadTask(this, activity).execute(jpushId, uname);
                    // For state 5 the activity is left open so it can receive the nickname
                    // screen's result.
                    if (5 != state) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                } else {
                    StateDispatcher.getInstance().notifyPause(activity.userType);
                    // getString throws if result is missing, which sends control to the catch with
                    // the generic message.
                    String result = jsonObject.getString("result");
                    Toast.makeText(activity, activity.getString(R.string.login_failed) + " " + result, Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }
            } catch (Exception e) {
                StateDispatcher.getInstance().notifyPause(activity.userType);
                Toast.makeText(activity, activity.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT)
                        .show();
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }

        }
    }

}
