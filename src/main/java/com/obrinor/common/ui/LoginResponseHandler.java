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
    final ThirdPartyLoginActivity activity3;

    LoginResponseHandler(final ThirdPartyLoginActivity activity, final Activity mActivity, final Class mClass) {
        super(mActivity, mClass);
        this.activity3 = activity;
    }

    @Override
    public void onResponse(final JSONObject jsonObject, final Call errorResponse, final Response cause) {

        if (null == jsonObject) {
            StateDispatcher.getInstance().notifyPause(activity3.userType);
            ToastUtil.getInstance().show(R.string.login_failed);
            activity3.setResult(Activity.RESULT_CANCELED);
            activity3.finish();
        } else {
            try {

                if (jsonObject.optInt("code") == 0) {

                    JSONObject jo = jsonObject.optJSONObject("result");
                    String authCode = jo.optString("authCode");
                    String uname = jo.optString("uname");
                    int sex = jo.optInt("sex");
                    String headPhoto = jo.optString("headPhoto");
                    String nickname = jo.optString("nickname");
                    int height = jo.optInt("height");
                    String email = jo.optString("email");
                    int backgroundId = jo.optInt("backgroundid", 2);
                    int weight = jo.optInt("weight");
                    int showScope = jo.optInt("showscope");
                    int state = jo.optInt("state");
                    int verifiedState = jo.optInt("verifiedState", 0);
                    JSONArray bound = jo.optJSONArray("bound");
                    for (int i = 0; i < bound.length(); i++) {
                        int userType = Integer.parseInt(bound.getJSONObject(i).getString("userType"));
                        String outerId = bound.getJSONObject(i).getString("outerId");
                        String unionId = bound.optJSONObject(i).optString("unionId");
                        // user types: 2 Sina Weibo, 3 Tencent Weibo, 5 QQ, 6 WeChat
                        switch (userType) {
                            case 3:
                                SharedPreferences.Editor editor = activity3.context.getSharedPreferences("sp_tencent_weibo",
                                        Context.MODE_PRIVATE).edit();
                                editor.putString("tencent_weibo_openid", outerId);
                                editor.commit();
                                Util.saveSharePersistent(activity3.context, "OPEN_ID", outerId);
                                break;
                            case 2:
                                SharedPreferences.Editor editor2 = activity3.context.getSharedPreferences("sp_sina",
                                        Context.MODE_PRIVATE).edit();
                                editor2.putString("sina_uid", outerId);
                                editor2.putString("STRING_SINA_TOKEN", activity3.sinaToken);
                                editor2.putLong("sina_expiring", activity3.sinaExpireTime);
                                editor2.commit();
                                break;
                            case 5:
                                SharedPreferences.Editor editor3 = activity3.context.getSharedPreferences("sp_qq",
                                        Context.MODE_PRIVATE).edit();
                                editor3.putString("qq_openid", outerId);
                                editor3.putString("qq_token", activity3.qqAccessToken);
                                editor3.putLong("qq_expire_time", activity3.qqExpireTime);
                                editor3.commit();
                                activity3.new QqAccessTask().execute(uname,
                                        authCode);
                                break;

                            case 6:
                                SharedPreferences.Editor editor4 = activity3.context.getSharedPreferences("sp_wx",
                                        Context.MODE_PRIVATE).edit();
                                editor4.putString("wx_openid", outerId);
                                editor4.putString("wx_unionid", unionId);
                                editor4.commit();
                                break;
                            default:
                                break;
                        }
                    }

                    SharedPreferences sp = activity3.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("userType", activity3.userType);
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

                    if (5 == state) {
                        Intent intent = new Intent(activity3, CompleteNicknameActivity.class);
                        jo.put("nickname", activity3.tempNickname);
                        intent.putExtra("user_info", jo.toString());
                        intent.putExtra("login_type", activity3.userType);
                        activity3.startActivityForResult(intent, 111);
                    }
                    StateDispatcher.getInstance().notifyProgress(activity3.userType);
                    String jpushId = activity3.getSharedPreferences("jpush_id", Context.MODE_PRIVATE).getString("jpush_id", "");
                    if (!TextUtils.isEmpty(jpushId))
                        new JPushIdUploadTask(this, activity3).execute(jpushId, uname);
                    if (5 != state) {
                        activity3.setResult(Activity.RESULT_OK);
                        activity3.finish();
                    }

                } else {
                    StateDispatcher.getInstance().notifyPause(activity3.userType);
                    String result = jsonObject.getString("result");
                    Toast.makeText(activity3, activity3.getString(R.string.login_failed) + " " + result, Toast.LENGTH_SHORT).show();
                    activity3.setResult(Activity.RESULT_CANCELED);
                    activity3.finish();
                }
            } catch (Exception e) {
                StateDispatcher.getInstance().notifyPause(activity3.userType);
                Toast.makeText(activity3, activity3.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT)
                        .show();
                activity3.setResult(Activity.RESULT_CANCELED);
                activity3.finish();
            }

        }
    }

}
