/*
 * Reuses the ongoing-items screen for the items the user has joined. It stores itself in a static
 * field so ObtionTable can rerun initData2, and it turns on joinMode with type 2 before the parent
 * setup runs. It also supplies the empty-state message for a logged-out user.
 */
package com.obrinor.gps.view.obtion;

import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.support.AppHelper;

/**
 * 我参与的界面
 */
public class ObtionJoinActivity extends ObtionGoingExerciseActivity {
	public static ObtionJoinActivity instance = null;

	@Override
	public void initData2() {
		instance = this;
		joinMode = true;
		type = 2;
		super.initData2();
	}

	@Override
	protected void showEmptyState() {
		noJoinText.setVisibility(View.VISIBLE);

		if (!UserShareHelper.isLoggedIn(this)) {
			noJoinText.setText("您还没登录哦");
		} else {
			if (AppHelper.isNetworkAvailable(getApplicationContext())) {
				noJoinText.setText("您还没参加夺宝活动");
			} else {
				noJoinText.setText("请检查网络");
			}
		}

	}
}
