/*
 * Handles the reply to unbinding a third-party account. It first picks a display label from
 * accountType. On a code-0 JSON reply it clears the stored preferences for that account kind,
 * refreshes the activity's bound status, and toasts the label with a success note. A non-zero code
 * toasts the server message; an empty reply or any exception toasts the label with a retry note.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrinor.common.utils.UserShareHelper;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class UnbindAccountHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<String> {
	final BoundAccountActivity activity;
	final int accountType;

	UnbindAccountHandler(BoundAccountActivity boundAccountActivity,
			Activity context, Class<String> clazz, int accountType) {
		super(context, clazz);
		this.activity = boundAccountActivity;
		this.accountType = accountType;
	}

	@Override
	public void onResponse(String response,
			Call call, Response httpResponse) {
		String str = "";
		int i = accountType;
		try {
			// Only types 2, 3, 5 and 6 have labels. Any other type leaves the label empty, so its
			// toasts show only the suffix.
			switch (i) {
			case 2:
				str = "新浪微博帐号";
				break;
			case 3:
				str = "腾讯微博帐号";
				break;
			case 5:
				str = "QQ帐号";
				break;
			case 6:
				str = "微信帐号";
				break;
			default:
				break;
			}
			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.optInt("code", -1) == 0) {
					switch (accountType) {
					case 2:
						UserShareHelper.clearSinaPrefs(this.activity);
						break;
					case 3:
						UserShareHelper
								.clearTencentWeiboPrefs(this.activity);
						break;
					case 5:
						UserShareHelper.clearQqPrefs(this.activity);
						break;
					case 6:
						UserShareHelper.clearWxPrefs(this.activity);
						break;
					default:
						break;
					}
					// The refresh runs for every type on success, including types with no
					// preferences to clear.
					activity.refreshBoundStatus();
					Toast.makeText(this.activity, str + "已解除连接",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this.activity,
							jsonObject.optString("message"),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this.activity, str + "解除连接失败，请重试",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Parse errors are logged and show the retry toast.
			e.printStackTrace();
			Toast.makeText(this.activity, str + "解除连接失败，请重试",
					Toast.LENGTH_LONG).show();
		}
	}
}
