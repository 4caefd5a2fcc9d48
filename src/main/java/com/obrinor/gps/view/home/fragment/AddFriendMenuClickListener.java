/*
 * On click, a logged-out user gets the login screen with the pending-login flag cleared first. A
 * logged-in user has the add-friend notice flag in the "new_feature_notice" preferences set to
 * false, then goes to the friend-adding screen.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.AddFriendActivity;

class AddFriendMenuClickListener implements View.OnClickListener {
  final FriendFragment fragment;

  AddFriendMenuClickListener(FriendFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Login state is read through the fragment's context field, so that field must be set before a
    // click arrives.
    if (!UserShareHelper.isLoggedIn(fragment.mContext)) {
      LoginFragment.loginPending = false;
      Intent intent = new Intent(fragment.mContext, LoginActivity.class);
      fragment.startActivity(intent);
    } else {
      fragment.Spref("new_feature_notice").put("new_feature_add_friend", Boolean.valueOf(false));
      Intent intent = new Intent(fragment.mContext, AddFriendActivity.class);
      fragment.startActivity(intent);
    }
  }
}
