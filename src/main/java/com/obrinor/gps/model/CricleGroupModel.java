package com.obrinor.gps.model;

public class CricleGroupModel {
    public static class GroupDetail {}
    public static class CircleById {}
}
