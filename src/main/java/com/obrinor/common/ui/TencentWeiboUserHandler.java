/*
 * Reads the Tencent Weibo user reply and records the account name and openid on the activity. The
 * name is also saved in both preference stores. It then builds the bind params and calls
 * bindAccount, while a parse failure instead cancels and finishes the activity.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.utils.UserShareHelper;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

// The platform's own API answers without the app server's envelope, so the body is read as it
// comes, as QqUserInfoHandler and SinaUserInfoHandler read theirs.
class TencentWeiboUserHandler extends StringResponseCallback {
    final ThirdPartyLoginActivity activity;
    final JSONObject params;

    TencentWeiboUserHandler(final ThirdPartyLoginActivity activity, final Activity mActivity, final Class mClass,
                            final JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(final String response, final Call call, final Response httpResponse) {
        try {
            JSONObject tempJsonObject = new JSONObject(response);
            // The profile sits under data. A missing data, name or openid throws JSONException and
            // takes the failure path.
            JSONObject bo = tempJsonObject.getJSONObject("data");
            activity.userAlias = bo.getString("name");
            activity.openId = bo.getString("openid");
            activity.context
                    .getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE).edit()
                    .putString("tencent_weibo_name", activity.userAlias).commit();
            // The name is kept both in the app's sp_tencent_weibo file and in the SDK's persisted
            // store under uname.
            Util.saveSharePersistent(activity.context, "uname", activity.userAlias);
            // key is the uppercased md5 of the account name followed by a fixed suffix, so it
            // depends only on the name.
            params.put("key", UserShareHelper.md5(activity.userAlias + "SALT_PLACEHOLDER").toUpperCase());
            // outerId carries the account name, while the openid travels separately as qqwbOpenid.
            params.put("outerId", activity.userAlias);
            params.put("qqwbOpenid", activity.openId);
            activity.bindAccount(params);

        } catch (JSONException e) {
            Toast.makeText(activity.context, "腾讯微博帐号连接失败", Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

    }

}
