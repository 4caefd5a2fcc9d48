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
import com.obrinor.gps.support.ToastUtil;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONObject;

class BindResultHandler extends DialogResponseCallback<String> {
    final ThirdPartyLoginActivity activity2;

    BindResultHandler(final ThirdPartyLoginActivity activity, final Activity mActivity, final Class mClass) {
        super(mActivity, mClass);
        this.activity2 = activity;
    }

    @Override
    public void onResponse(final String response, final Call errorResponse, final Response cause) {
        // user types: 2 Sina Weibo, 3 Tencent Weibo, 5 QQ
        String logString = "";
        if (activity2.userType == 3)
            logString = "腾讯微博帐号";
        else if (activity2.userType == 5)
            logString = "QQ帐号";
        else if (activity2.userType == 2)
            logString = "新浪微博帐号";
        final Intent intent = new Intent();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                int code = result.optInt("code", -1);
                intent.putExtra("third_party_result", code);
                if (code == 0) {
                    Toast.makeText(activity2.context, logString + "已连接", Toast.LENGTH_SHORT).show();
                    if (activity2.userType == 2) {
                        SharedPreferences.Editor editor2 = activity2.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE)
                                .edit();
                        editor2.putString("sina_uid", activity2.sinaUid);
                        editor2.putString("STRING_SINA_TOKEN", activity2.sinaToken);
                        editor2.putLong("sina_expiring", activity2.sinaExpireTime);
                        editor2.putLong("sina_auth_time", System.currentTimeMillis());
                        editor2.putString("sina_refresh_token", activity2.sinaAccessToken.getRefreshToken());
                        editor2.commit();
                    } else if (activity2.userType == 3) {
                        SharedPreferences.Editor editor3 = activity2.context.getSharedPreferences("sp_tencent_weibo",
                                Context.MODE_PRIVATE).edit();
                        editor3.putString("tencent_weibo_openid", Util
                                .getSharePersistent(activity2.context, "OPEN_ID"));
                        editor3.putString("tencent_weibo_token", Util.getSharePersistent(
                                activity2.context, "ACCESS_TOKEN"));
                        editor3.putString("tencent_weibo_expiring", Util.getSharePersistent(
                                activity2.context, "EXPIRES_IN"));
                        editor3.putString("tencent_weibo_auth_time", Util.getSharePersistent(
                                activity2.context, "AUTHORIZETIME"));
                        editor3.putString("tencent_weibo_refresh_token", Util
                                .getSharePersistent(activity2.context, "REFRESH_TOKEN"));
                        editor3.commit();
                    }
                    activity2.setResult(Activity.RESULT_OK, intent);
                } else if (code == 9) {
                    Toast.makeText(activity2.context, logString + "已被其他用户连接", Toast.LENGTH_LONG)
                            .show();
                    if (activity2.userType == 2) {
                        activity2.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                                .clear().commit();
                    } else if (activity2.userType == 5) {
                        activity2.context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit().clear()
                                .commit();
                    } else if (activity2.userType == 3) {
                        activity2.context.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE)
                                .edit().clear().commit();
                    }
                    activity2.setResult(Activity.RESULT_CANCELED, intent);
                }else if (code == 13) {
                    if (activity2.userType == 2) {
                        SharedPreferences.Editor editor2 = activity2.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE)
                                .edit();
                        editor2.putString("sina_uid", activity2.sinaUid);
                        editor2.putString("STRING_SINA_TOKEN", activity2.sinaToken);
                        editor2.putLong("sina_expiring", activity2.sinaExpireTime);
                        editor2.putLong("sina_auth_time", System.currentTimeMillis());
                        editor2.putString("sina_refresh_token", activity2.sinaAccessToken.getRefreshToken());
                        editor2.commit();
                    } else if (activity2.userType == 3) {
                        SharedPreferences.Editor editor3 = activity2.context.getSharedPreferences("sp_tencent_weibo",
                                Context.MODE_PRIVATE).edit();
                        editor3.putString("tencent_weibo_openid", Util
                                .getSharePersistent(activity2.context, "OPEN_ID"));
                        editor3.putString("tencent_weibo_token", Util.getSharePersistent(
                                activity2.context, "ACCESS_TOKEN"));
                        editor3.putString("tencent_weibo_expiring", Util.getSharePersistent(
                                activity2.context, "EXPIRES_IN"));
                        editor3.putString("tencent_weibo_auth_time", Util.getSharePersistent(
                                activity2.context, "AUTHORIZETIME"));
                        editor3.putString("tencent_weibo_refresh_token", Util
                                .getSharePersistent(activity2.context, "REFRESH_TOKEN"));
                        editor3.commit();
                    }
                    activity2.setResult(Activity.RESULT_OK, intent);
                } else {
                    ToastUtil.getInstance().show(result.optString("message"));
                    if (activity2.userType == 2) {
                        activity2.context
                                .getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                                .clear().commit();
                    } else if (activity2.userType == 5) {
                        activity2.context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit()
                                .clear().commit();
                    } else if (activity2.userType == 3) {
                        activity2.context
                                .getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE)
                                .edit().clear().commit();
                    }
                    activity2.setResult(Activity.RESULT_OK, intent);
                }
            } else {
                Toast.makeText(activity2.context, logString + "连接失败", Toast.LENGTH_LONG)
                        .show();
                activity2.setResult(Activity.RESULT_CANCELED, intent);
            }

        } catch (final Exception e) {
            Toast.makeText(activity2.context, logString + "连接失败", Toast.LENGTH_LONG).show();
            if (activity2.userType == 2) {
                activity2.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                        .clear().commit();
            } else if (activity2.userType == 5) {
                activity2.context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit()
                        .clear().commit();
            } else if (activity2.userType == 3) {
                Util.clearSharePersistent(activity2.context);
            }
            activity2.setResult(Activity.RESULT_CANCELED, intent);

        }
        activity2.finish();
    }

}
