package com.obrinor.gps.model;

public class ObtionDetailRankModel {
    public static class ObtionDetailRanl {}
}
