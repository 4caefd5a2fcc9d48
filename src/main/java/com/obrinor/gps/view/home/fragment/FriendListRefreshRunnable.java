/*
 * When run, puts the fragment's refresh list view into its refreshing state.
 */
package com.obrinor.gps.view.home.fragment;

class FriendListRefreshRunnable implements Runnable {
  final FriendFragment fragment;

  FriendListRefreshRunnable(FriendFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.refreshListView.setRefreshing();
  }
}
