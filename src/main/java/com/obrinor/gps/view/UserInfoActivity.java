/*
 * Shows one of two user screens in the user_framelayout container, chosen by the
 * "fragment_current" intent extra: the best-record fragment gets the "uName" extra, and the
 * friends fragment gets "uName" and "friend_source". A missing or unrecognised value closes the
 * activity instead.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrinor.gps.R;
import com.obrinor.gps.view.fragment.BestRecordFragment;
import com.obrinor.gps.view.fragment.FriendsFragment;

public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		FragmentTransaction fansTession = getSupportFragmentManager()
				.beginTransaction();
		Intent intent = getIntent();
		// Returning right after finish() matters: otherwise a null fragmentName would throw at the
		// equalsIgnoreCase call below.
		if (intent == null || intent.getStringExtra("fragment_current") == null) {
			finish();
			return;
		}
		String fragmentName = intent.getStringExtra("fragment_current");
		String uName = intent.getStringExtra("uName");
		String friend_source = intent.getStringExtra("friend_source");
		if (fragmentName.equalsIgnoreCase("fragment_user_best_record")) {
			fansTession.replace(R.id.user_framelayout, new BestRecordFragment(
					uName), "fragment_user_best_record");
			// commitAllowingStateLoss commits even after the activity state has been saved, so it
			// does not throw IllegalStateException there.
			fansTession.commitAllowingStateLoss();
		} else if (fragmentName.equalsIgnoreCase("fragment_user_friends")) {
			fansTession.replace(R.id.user_framelayout, new FriendsFragment(
					uName, friend_source), "fragment_user_friends");
			fansTession.commitAllowingStateLoss();
		} else {
			// Any other name closes the activity, and the begun transaction is never committed.
			finish();
		}

	}

	/**
	 * Left empty, so calls to this method on this activity have no effect.
	 */
	@Override
	public void setTranslucentStatus(boolean on) {
	}

}
