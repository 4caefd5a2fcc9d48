/*
 * Click handler for the join control: a logged-out user is sent to the login screen, and a
 * logged-in user joins the competition through the activity with the clicked view.
 */
package com.obrinor.gps.view.obtion;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;

class ExplainClickListener implements View.OnClickListener {
	final ObtionDetailExplainActivity activity;

	ExplainClickListener(ObtionDetailExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (!UserShareHelper.isLoggedIn(activity.getApplicationContext())) {
			// Resets the login fragment's shared static pending flag before the login screen is
			// opened.
			LoginFragment.loginPending = false;
			// 配置跳往登录界面
			Intent intent = new Intent(activity.getApplicationContext(),
					LoginActivity.class);
			activity.startActivity(intent);
		} else {
			// 参加活动
			activity.joinCompetition(v);
		}
	}
}
