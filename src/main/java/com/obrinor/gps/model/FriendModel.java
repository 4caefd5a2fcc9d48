package com.obrinor.gps.model;

public class FriendModel {
    public static class FriendInfo {}
}
