/*
 * Handles the reply to a user search or to a Sina friend lookup, and updates the shared fields and
 * views of AddFriendActivity. An empty user list shows a toast and clears the activity's list.
 * With the Sina flag set, only the match count text is filled in and the friend list is hidden.
 * Otherwise the invite views are hidden, the list is shown, and the users are flagged before they
 * go to the adapter.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.model.UserModel;
import com.obrinor.gps.response.UserResponse;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.StringCallback;

class AddFriendLoadCallback implements StringCallback {

    final AddFriendActivity activity;
    final UserResponse loader;
    final boolean fromSina;

    AddFriendLoadCallback(AddFriendActivity activity, UserResponse loader, boolean fromSina) {
        this.activity = activity;
        this.loader = loader;
        this.fromSina = fromSina;
    }

    @Override
    public void onResult(String response) {
        // The result is read from the loader, not from the response string, so the loader must
        // already hold the parsed users when this runs; a null wrapper or a null user list leaves
        // the screen unchanged.
        UserModel modelWrapper = loader.getUser();
        if (modelWrapper != null && modelWrapper.getUsers() != null) {
            if (modelWrapper.getUsers().size() <= 0) {//用户搜索结果为空
                ToastUtil.getInstance().show(R.string.add_friend_toast_null);
                activity.users.clear();
                activity.friendAdapter.setUsers(activity.users);
            } else {
                // In the Sina branch search mode is left and the count is put into the format
                // string, for example 3 users gives that string with 3 in it; activity.users is
                // not replaced here.
                if (fromSina) {
                    activity.searching = false;
                    String num = String.format(activity.getResources().getString(R.string.sina_friends_in_obrinor), modelWrapper.getUsers().size());
                    activity.sinaCountText.setText(num);
                    activity.friendListView.setVisibility(View.GONE);
                } else {
                    activity.searching = true;
                    activity.groupView.setVisibility(View.GONE);
                    activity.sinaAddView.setVisibility(View.GONE);
                    activity.weixinButton.setVisibility(View.GONE);
                    activity.qqButton.setVisibility(View.GONE);
                    activity.friendListView.setVisibility(View.VISIBLE);

                    activity.users = modelWrapper.getUsers();
                    if (activity.users.size() <= 0) {
                        ToastUtil.getInstance()
                                .show("dklsfjlksdfj");
                        activity.friendAdapter.notifyDataSetChanged();
                    } else {
                        // Every returned user is given the value 1 through setIsObrinorUser before
                        // the adapter receives the list.
                        for (UserModel.User user : activity.users) {
                            user.setIsObrinorUser(1);
                        }
                        activity.friendAdapter.setUsers(activity.users);
                    }
                }
            }
        }
    }
}
