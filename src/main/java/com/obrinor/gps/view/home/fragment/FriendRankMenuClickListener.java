/*
 * Uses the same login gate as the add-friend click. Without a login it clears the pending-login
 * flag and opens the login screen; with a login it opens the friend ranking tabs. No preference is
 * written on either path.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.rank.FriendRankTabActivity;

class FriendRankMenuClickListener implements View.OnClickListener {
  final FriendFragment fragment;

  FriendRankMenuClickListener(FriendFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (!UserShareHelper.isLoggedIn(fragment.mContext)) {
      LoginFragment.loginPending = false;
      Intent intent = new Intent(fragment.mContext, LoginActivity.class);
      fragment.startActivity(intent);
    } else {
      Intent intent = new Intent(fragment.mContext, FriendRankTabActivity.class);
      fragment.startActivity(intent);
    }
  }
}
