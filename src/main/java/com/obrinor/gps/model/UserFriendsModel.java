/*
 * Holds the friend list as UserFriend items, null until code outside fills it.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 微友列表.
 */
public class UserFriendsModel {
    private List<UserFriend> friends;

    public List<UserFriend> getFriends() {
        return friends;
    }
}
