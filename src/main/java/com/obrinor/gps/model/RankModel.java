package com.obrinor.gps.model;

public class RankModel {
    public static class RankInfo {}
}
