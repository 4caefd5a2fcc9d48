/*
 * Second of the two friend-list callbacks for BoundActivity. It marks itself as arrived with busy
 * and counts the page in start. If BoundUsersCallback already stored its list, it appends its own
 * and refreshes the UI. Otherwise it stores its list for the first callback to extend.
 */
package com.obrinor.gps.view;

import android.os.SystemClock;
import android.view.View;

import com.obrinor.gps.model.UserModel;
import com.obrinor.gps.response.UserResponse;
import com.obrinor.gps.task.StringCallback;

class BoundUsersSecondCallback implements StringCallback
{
    final BoundActivity activity;

    final UserResponse response;

    BoundUsersSecondCallback(BoundActivity activity, UserResponse response)
    {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String result)
    {
        synchronized (activity.lock)
        {
            // Set under the shared lock, so BoundUsersCallback sees it and prepends rather than
            // replaces. Neither callback ever clears these flags.
            activity.busy = true;

            UserModel tempUsers = response.getUser();
            if (tempUsers != null && tempUsers.getUsers() != null
                    && tempUsers.getUsers().size() >= 0)
            {
                // start advances only when the response carries a user list.
                activity.start++;
                // The 100 ms pause happens while activity.lock is held, so the other callback
                // waits at least that long.
                SystemClock.sleep(100);
                if (activity.loading)
                {
                    // Appended after the first callback's users, keeping that list at the front.
                    activity.users.addAll(tempUsers.getUsers());
                    activity.friendAdapter.setUsers(activity.users);
                    if (activity.users.size() <= 0)
                    {
                        activity.noFriendsText.setVisibility(View.VISIBLE);
                    } else
                    {
                        activity.noFriendsText.setVisibility(View.GONE);
                    }
                    activity.dismissProgress();
                    activity.friendListView.onRefreshComplete();
                } else
                {
                    // The first callback has not arrived yet; it will prepend its list and refresh
                    // the UI.
                    activity.users = tempUsers.getUsers();
                }
            }
        }
    }
}
