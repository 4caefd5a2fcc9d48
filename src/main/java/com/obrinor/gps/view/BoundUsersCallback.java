/*
 * One of two callbacks that load friend lists for BoundActivity; the other is
 * BoundUsersSecondCallback. They share activity.lock and the flags loading and busy. Whichever
 * finishes later merges both lists, refreshes the adapter and ends the refresh. This result always
 * sits at the front of the merged list.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.model.UserModel;
import com.obrinor.gps.response.UserResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

class BoundUsersCallback implements StringCallback
{
    final BoundActivity activity;

    final UserResponse response;

    BoundUsersCallback(BoundActivity activity, UserResponse response)
    {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String result)
    {
        LogUtils.log("retretret:" + result);
        synchronized (activity.lock)
        {
            // Tells the second callback that this list has arrived, so if it finishes later it
            // appends instead of replacing.
            activity.loading = true;
            UserModel tempModel = response.getUser();

            // The size test admits an empty list, so an empty result still replaces or extends
            // users.
            if (tempModel != null
                    && tempModel.getUsers() != null
                    && tempModel.getUsers().size() >= 0)
            {
                // busy still false means the second callback has not run, so this list is stored
                // and the UI update is left to it.
                if (!activity.busy)
                {
                    activity.users = tempModel.getUsers();
                } else
                {
                    List<UserModel.User> tempUsers = tempModel.getUsers();
                    // Prepended so the order matches the other path: first [A,B] plus second [C]
                    // gives [A,B,C] whichever finishes first.
                    activity.users.addAll(0, tempUsers);
                    LogUtils.log("users集合:" + activity.users);
                    activity.friendAdapter.setUsers(activity.users);
                    // The "no friends" text shows only when the merged list is empty.
                    if (activity.users.size() <= 0)
                    {
                        activity.noFriendsText.setVisibility(View.VISIBLE);
                    } else
                    {
                        activity.noFriendsText.setVisibility(View.GONE);
                    }
                    activity.dismissProgress();
                    activity.friendListView.onRefreshComplete();
                }
            }
        }
    }
}
