/*
 * Logs the "menu_match_clicked" analytics event, then opens the match screen from the find
 * fragment's activity; like the circle entry, it needs no login.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.view.match.MatchActivity;
import com.umeng.analytics.MobclickAgent;

class MatchMenuClickListener implements View.OnClickListener {
  final FindFragment fragment;

  MatchMenuClickListener(FindFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    MobclickAgent.onEvent(fragment.getActivity(), "menu_match_clicked");
    Intent intent = new Intent(fragment.getActivity(), MatchActivity.class);
    fragment.startActivity(intent);
  }
}
