package com.obrinor.gps.model;

public class RankFriendModel {
    public static class RankFriend {}
}
