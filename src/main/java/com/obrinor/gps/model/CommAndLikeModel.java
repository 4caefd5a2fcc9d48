package com.obrinor.gps.model;

public class CommAndLikeModel {
    public static class CommInfo {}
    public static class SuppestUser {}
}
