/*
 * Handles the server's reply to linking a third-party account and closes ThirdPartyLoginActivity
 * with a result. The platform comes from the activity's userType (2, 3 or 5), and the Sina token
 * data comes from the activity's fields. The reply's numeric code decides the outcome: the
 * platform's credentials are either copied into that platform's SharedPreferences file or wiped
 * from it. Every path sets an activity result and then reaches finish(), including an empty body
 * and any exception.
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
import com.obrinor.gps.support.ToastUtil;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONObject;

class BindResultHandler extends DialogResponseCallback<String> {
    /**
     * Its userType selects which preference file is written or cleared, and its context is used
     * for the toasts and the preferences.
     */
    final ThirdPartyLoginActivity activity;

    BindResultHandler(final ThirdPartyLoginActivity activity, final Activity mActivity, final Class mClass) {
        super(mActivity, mClass);
        this.activity = activity;
    }

    @Override
    public void onResponse(final String response, final Call call, final Response httpResponse) {
        // user types: 2 Sina Weibo, 3 Tencent Weibo, 5 QQ
        String logString = "";
        // logString is the prefix for the toasts below. For any userType other than 2, 3 or 5 it
        // stays empty, so those messages carry no platform name.
        if (activity.userType == 3)
            logString = "腾讯微博帐号";
        else if (activity.userType == 5)
            logString = "QQ帐号";
        else if (activity.userType == 2)
            logString = "新浪微博帐号";
        // One intent serves every branch. It only carries third_party_result once the body has
        // parsed, so the empty-body and exception paths return it without that extra.
        final Intent intent = new Intent();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                // A reply with no code field yields -1, which matches none of 0, 9 or 13 and falls
                // to the final else branch.
                int code = result.optInt("code", -1);
                intent.putExtra("third_party_result", code);
                // Code 0 is a successful link. The credentials for Sina or Tencent Weibo are
                // copied into the app's own files, while QQ (type 5) stores nothing here.
                if (code == 0) {
                    Toast.makeText(activity.context, logString + "已连接", Toast.LENGTH_SHORT).show();
                    if (activity.userType == 2) {
                        // Sina values come from the activity's fields, and the auth time is the
                        // current clock in milliseconds.
                        SharedPreferences.Editor sinaEditor = activity.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE)
                                .edit();
                        sinaEditor.putString("sina_uid", activity.sinaUid);
                        sinaEditor.putString("STRING_SINA_TOKEN", activity.sinaToken);
                        sinaEditor.putLong("sina_expiring", activity.sinaExpireTime);
                        sinaEditor.putLong("sina_auth_time", System.currentTimeMillis());
                        sinaEditor.putString("sina_refresh_token", activity.sinaAccessToken.getRefreshToken());
                        sinaEditor.commit();
                    } else if (activity.userType == 3) {
                        // Tencent Weibo values are copied from the SDK's persisted store via
                        // Util.getSharePersistent, all kept as strings, including expiry and auth
                        // time.
                        SharedPreferences.Editor tencentWeiboEditor = activity.context.getSharedPreferences("sp_tencent_weibo",
                                Context.MODE_PRIVATE).edit();
                        tencentWeiboEditor.putString("tencent_weibo_openid", Util
                                .getSharePersistent(activity.context, "OPEN_ID"));
                        tencentWeiboEditor.putString("tencent_weibo_token", Util.getSharePersistent(
                                activity.context, "ACCESS_TOKEN"));
                        tencentWeiboEditor.putString("tencent_weibo_expiring", Util.getSharePersistent(
                                activity.context, "EXPIRES_IN"));
                        tencentWeiboEditor.putString("tencent_weibo_auth_time", Util.getSharePersistent(
                                activity.context, "AUTHORIZETIME"));
                        tencentWeiboEditor.putString("tencent_weibo_refresh_token", Util
                                .getSharePersistent(activity.context, "REFRESH_TOKEN"));
                        tencentWeiboEditor.commit();
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                } else if (code == 9) {
                    Toast.makeText(activity.context, logString + "已被其他用户连接", Toast.LENGTH_LONG)
                            .show();
                    if (activity.userType == 2) {
                        activity.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                                .clear().commit();
                    } else if (activity.userType == 5) {
                        activity.context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit().clear()
                                .commit();
                    } else if (activity.userType == 3) {
                        activity.context.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE)
                                .edit().clear().commit();
                    }
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                }else if (code == 13) {
                    // Code 13 stores credentials exactly as code 0 does but shows no toast, and it
                    // also returns RESULT_OK.
                    if (activity.userType == 2) {
                        SharedPreferences.Editor sinaEditor = activity.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE)
                                .edit();
                        sinaEditor.putString("sina_uid", activity.sinaUid);
                        sinaEditor.putString("STRING_SINA_TOKEN", activity.sinaToken);
                        sinaEditor.putLong("sina_expiring", activity.sinaExpireTime);
                        sinaEditor.putLong("sina_auth_time", System.currentTimeMillis());
                        sinaEditor.putString("sina_refresh_token", activity.sinaAccessToken.getRefreshToken());
                        sinaEditor.commit();
                    } else if (activity.userType == 3) {
                        SharedPreferences.Editor tencentWeiboEditor = activity.context.getSharedPreferences("sp_tencent_weibo",
                                Context.MODE_PRIVATE).edit();
                        tencentWeiboEditor.putString("tencent_weibo_openid", Util
                                .getSharePersistent(activity.context, "OPEN_ID"));
                        tencentWeiboEditor.putString("tencent_weibo_token", Util.getSharePersistent(
                                activity.context, "ACCESS_TOKEN"));
                        tencentWeiboEditor.putString("tencent_weibo_expiring", Util.getSharePersistent(
                                activity.context, "EXPIRES_IN"));
                        tencentWeiboEditor.putString("tencent_weibo_auth_time", Util.getSharePersistent(
                                activity.context, "AUTHORIZETIME"));
                        tencentWeiboEditor.putString("tencent_weibo_refresh_token", Util
                                .getSharePersistent(activity.context, "REFRESH_TOKEN"));
                        tencentWeiboEditor.commit();
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    // Any other code shows the server's message and clears the platform's stored
                    // credentials. It still returns RESULT_OK, with the code in the intent for the
                    // caller to inspect.
                    ToastUtil.getInstance().show(result.optString("message"));
                    if (activity.userType == 2) {
                        activity.context
                                .getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                                .clear().commit();
                    } else if (activity.userType == 5) {
                        activity.context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit()
                                .clear().commit();
                    } else if (activity.userType == 3) {
                        activity.context
                                .getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE)
                                .edit().clear().commit();
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            } else {
                // A null or empty body is reported as a failed connection and cancels, without
                // touching any preference file.
                Toast.makeText(activity.context, logString + "连接失败", Toast.LENGTH_LONG)
                        .show();
                activity.setResult(Activity.RESULT_CANCELED, intent);
            }

        } catch (final Exception e) {
            // Any exception, such as malformed JSON, shows the failure toast, clears stored
            // credentials and cancels.
            Toast.makeText(activity.context, logString + "连接失败", Toast.LENGTH_LONG).show();
            if (activity.userType == 2) {
                activity.context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                        .clear().commit();
            } else if (activity.userType == 5) {
                activity.context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit()
                        .clear().commit();
            } else if (activity.userType == 3) {
                // On this path Tencent Weibo clears the SDK's own persisted store through Util,
                // not the sp_tencent_weibo file that the other branches clear.
                Util.clearSharePersistent(activity.context);
            }
            activity.setResult(Activity.RESULT_CANCELED, intent);

        }
        // Every branch reaches this line, so the activity closes once the reply is handled.
        activity.finish();
    }

}
