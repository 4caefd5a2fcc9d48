package com.obrinor.gps.model;

public class UserModel {
    public static class User {}
}
