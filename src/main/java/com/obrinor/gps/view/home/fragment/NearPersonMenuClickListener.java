/*
 * Login gate for the nearby-people entry, read through the fragment's activity. A logged-out user
 * gets the login screen with the pending-login flag cleared; a logged-in user gets the
 * nearby-people screen.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.NearPersionActivity;

class NearPersonMenuClickListener implements View.OnClickListener {
  final FindFragment fragment;

  NearPersonMenuClickListener(FindFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (!UserShareHelper.isLoggedIn(fragment.getActivity())) {
      LoginFragment.loginPending = false;
      Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
      fragment.startActivity(intent);
    } else {
      Intent intent = new Intent(fragment.getActivity(), NearPersionActivity.class);
      fragment.startActivity(intent);
    }
  }
}
