/*
 * Handles the reply to a request about one friend: the JSON reply's "message" object decides
 * whether the fragment drops that friend, and the progress indicator is hidden afterward.
 */
package com.obrinor.gps.view.home.fragment;

import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FriendActionCallback implements StringCallback {
  final FriendFragment fragment;
  final String friendKey;

  FriendActionCallback(FriendFragment fragment, String friendKey) {
    this.fragment = fragment;
    this.friendKey = friendKey;
  }

  @Override
  public void onResult(String result) {
    try {
      JSONObject jsonObject = new JSONObject(result);
      JSONObject jobject = jsonObject.getJSONObject("message");
      // Any state other than 1 removes friendKey from the list.
      if (jobject.getInt("state") != 1) {
        fragment.removeFriend(friendKey);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // This sits outside the try, so progress is still dismissed when the reply fails to parse; a
    // JSONException leaves the friend in place.
    fragment.dismissProgress();
  }
}
