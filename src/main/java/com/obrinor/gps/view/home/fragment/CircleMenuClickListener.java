/*
 * Click handler for a find-screen menu entry: it logs the "menu_circle_clicked" analytics event
 * through the Umeng agent, then opens the circle tab screen from the fragment's activity, with no
 * login check.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.view.circlefriend.CircleTabActivity;
import com.umeng.analytics.MobclickAgent;

class CircleMenuClickListener implements View.OnClickListener {
  final FindFragment fragment;

  CircleMenuClickListener(FindFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    MobclickAgent.onEvent(fragment.getActivity(), "menu_circle_clicked");
    Intent intent = new Intent(fragment.getActivity(), CircleTabActivity.class);
    fragment.startActivity(intent);
  }
}
