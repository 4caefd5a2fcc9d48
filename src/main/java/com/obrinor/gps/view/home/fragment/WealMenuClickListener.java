/*
 * Follows the same flow as the treasure entry but for the weal badge: it logs its event, clears
 * the weal dot and number through the weal-specific helper, resets hasWealBadge, reports the
 * combined badge state if a listener is set, then opens the weal screen.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.support.BadgeHelper;
import com.obrinor.gps.view.weal.WealActivity;
import com.umeng.analytics.MobclickAgent;

class WealMenuClickListener implements View.OnClickListener {
  final FindFragment fragment;

  WealMenuClickListener(FindFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    MobclickAgent.onEvent(fragment.getActivity(), "menu_weal_clicked");
    BadgeHelper.clearWealBadge(fragment.getActivity(), Integer.valueOf(R.id.weal_badge_dot), Integer.valueOf(R.id.weal_badge_num));
    fragment.hasWealBadge = false;
    if (fragment.badgeListener != null) {
      fragment.badgeListener.onBadgeChanged(fragment.hasAnyBadge());
    }
    Intent intent = new Intent(fragment.getActivity(), WealActivity.class);
    fragment.startActivity(intent);
  }
}
