/*
 * Handles one page of the friend list: it parses the reply, clears the fragment's friend map when
 * offset is 0, merges the new entries and pushes the result to the adapter. With direction 1 and
 * friends already loaded, server entries whose ids are already present are dropped and the rest
 * are put in front; otherwise new entries are appended.
 */
package com.obrinor.gps.view.home.fragment;

import android.view.View;
import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.FriendModel;
import com.obrinor.gps.response.FriendResponse;
import com.obrinor.gps.support.ToastUtil;

import java.util.LinkedList;
import java.util.List;

class FriendListLoadCallback extends StringResponseCallback {
  final FriendFragment fragment;
  final long offset;

  FriendListLoadCallback(FriendFragment fragment, long offset) {
    this.fragment = fragment;
    this.offset = offset;
  }

  @Override
  public void onResponse(String response, Call call, Response httpResponse) {
    // The refresh spinner is stopped and loaded is set before parsing, so even a failed reply ends
    // the refresh.
    fragment.refreshListView.onRefreshComplete();
    fragment.loaded = true;
    FriendResponse resp = new FriendResponse();
    resp.parseResponse(response);
    FriendModel friend = resp.getFriend();
    if (friend == null) {
      ToastUtil.getInstance().show("好友加载失败");
      return;
    }
    // Clearing happens before localList is built, so on offset 0 localList starts empty and the
    // duplicate check below is skipped, because the map size is 0.
    if (0L == offset) {
      fragment.friendInfos.clear();
    }
    List<FriendModel.FriendInfo> sports = friend.getFriendsSport();
    LinkedList<FriendModel.FriendInfo> newFriendList = sports == null ? new LinkedList<FriendModel.FriendInfo>() : new LinkedList<FriendModel.FriendInfo>(sports);
    // serverList is a separate copy, so entries can be removed from it while newFriendList is
    // being iterated.
    LinkedList<FriendModel.FriendInfo> serverList = (LinkedList<FriendModel.FriendInfo>) newFriendList.clone();
    LinkedList<FriendModel.FriendInfo> localList = new LinkedList<FriendModel.FriendInfo>(fragment.toFriendList(fragment.friendInfos));
    // For an empty page the empty view is shown only when direction is 1; otherwise its visibility
    // is left unchanged.
    if ((newFriendList == null) || (newFriendList.size() <= 0)) {
      if (fragment.direction == 1)
        fragment.empty.setVisibility(View.VISIBLE);
    } else {
      fragment.empty.setVisibility(View.GONE);
      // when refreshing on top of existing data, skip friends already in the list
      if ((fragment.direction == 1) && (fragment.friendInfos.size() > 0)) {
        for (FriendModel.FriendInfo newFriend : newFriendList) {
          for (FriendModel.FriendInfo so : localList) {
            if (newFriend.getId() == so.getId()) {
              serverList.remove(newFriend);
              break;
            }
          }
        }
      }
      // If deduplication removed every entry, the adapter and lastFriendId are left untouched.
      if (serverList.size() >= 1) {
        fragment.lastFriendId = serverList.get(serverList.size() - 1).getId();
        for (FriendModel.FriendInfo vo : serverList) {
          if ((fragment.direction == 1) && (fragment.friendInfos.size() > 0)) {
            // addFirst inside the loop reverses the new block. With local ids [5,4] and server ids
            // [8,7,5], serverList becomes [8,7], localList ends as [7,8,5,4], and lastFriendId is
            // 7.
            localList.addFirst(vo);
          } else {
            localList.add(vo);
          }
        }
        // The map is rebuilt from localList keyed by id; a repeated id overwrites the earlier
        // entry.
        fragment.friendInfos.clear();
        for (FriendModel.FriendInfo vo : localList) {
          fragment.friendInfos.put(vo.getId(), vo);
        }
        fragment.adapter.setFriends(fragment.toFriendList(fragment.friendInfos));
        fragment.adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onError(Call call, Response response, Exception e) {
    // On error the refresh still ends, but loaded keeps whatever value it had.
    super.onError(call, response, e);
    fragment.refreshListView.onRefreshComplete();
    ToastUtil.getInstance().show("数据加载失败");
  }
}
