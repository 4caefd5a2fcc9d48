/*
 * Handles the reply to a password check and routes the user to the next screen. A code-0 reply
 * whose result state is 1 opens AccountOperateActivity for result. It copies the verify activity's
 * operate value, 1 to 5, into the intent and puts the password hash in "info". For operates 4 and
 * 5, when an email or mobile already exists, it first opens VerifyActivity to verify that existing
 * contact, passing the hash as verify_md5. A null reply shows a verify-failed toast; anything else
 * shows a fixed wrong-password toast.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class PasswordCheckHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final VerifyActivity verifyActivity;
	final String md5;

	PasswordCheckHandler(VerifyActivity verifyActivity,
			Activity activity, Class<JSONObject> clazz, String md5) {
		super(activity, clazz);
		this.verifyActivity = verifyActivity;
		this.md5 = md5;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		if (response == null)
			ToastUtil.getInstance().show(R.string.verify_failed);
		else if ((response.optInt("code", -1) == 0)
				&& (1 == response.optJSONObject("result").optInt(
						"state", 0))) {
			Intent intent = new Intent(verifyActivity,
					AccountOperateActivity.class);
			if (1 == verifyActivity.operate)
				intent.putExtra("operate", 1);
			else if (2 == verifyActivity.operate)
				intent.putExtra("operate", 2);
			else if (3 == verifyActivity.operate)
				intent.putExtra("operate", 3);
			else if (4 == verifyActivity.operate) {
				// 已有邮箱时先验证原邮箱
				if (verifyActivity.hasEmail) {
					// The intent is replaced, so the AccountOperateActivity target built above is
					// dropped on this path.
					intent = new Intent(verifyActivity,
							VerifyActivity.class);
					intent.putExtra("verify_type", 1);
					intent.putExtra("verify_email",
							verifyActivity.email);
					intent.putExtra("verify_md5", md5);
					verifyActivity.startActivityForResult(
							intent, 1);
					// Returning early skips the httpResponse extra below, so the hash travels only as
					// verify_md5.
					return;
				}
				intent.putExtra("operate", 4);
			}
			else if (5 == verifyActivity.operate) {
				// 已有手机时先验证原手机
				if (verifyActivity.hasMobile) {
					intent = new Intent(verifyActivity,
							VerifyActivity.class);
					intent.putExtra("verify_type", 3);
					intent.putExtra("verify_mobile",
							verifyActivity.mobile);
					intent.putExtra("verify_md5", md5);
					verifyActivity.startActivityForResult(
							intent, 1);
					return;
				}
				intent.putExtra("operate", 5);
			}
			// An operate outside 1 to 5 still opens AccountOperateActivity, only without an
			// operate extra. The password hash always goes out as httpResponse.
			intent.putExtra("info", md5);
			verifyActivity.startActivityForResult(intent, 1);
		} else {
			ToastUtil.getInstance().show("密码错误");
		}
	}
}
