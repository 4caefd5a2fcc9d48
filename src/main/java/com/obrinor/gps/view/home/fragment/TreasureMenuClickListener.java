/*
 * Logs the treasure menu event, clears the treasure badge dot and number views, and resets
 * hasTreasureBadge before asking hasAnyBadge. Because of that order, the reported value excludes
 * the badge just cleared. The treasure table screen opens last.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.support.BadgeHelper;
import com.obrinor.gps.view.obtion.ObtionTable;
import com.umeng.analytics.MobclickAgent;

class TreasureMenuClickListener implements View.OnClickListener {
  final FindFragment fragment;

  TreasureMenuClickListener(FindFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    MobclickAgent.onEvent(fragment.getActivity(), "menu_treasure_clicked");
    BadgeHelper.clearBadges(fragment.getActivity(), R.id.iv_treasure_badge_dot, R.id.txt_treasure_badge_num);
    fragment.hasTreasureBadge = false;
    // The badge listener is optional; without one, the cleared state is only kept on the fragment.
    if (fragment.badgeListener != null) {
      fragment.badgeListener.onBadgeChanged(fragment.hasAnyBadge());
    }
    Intent intent = new Intent(fragment.getActivity(), ObtionTable.class);
    fragment.startActivity(intent);
  }
}
