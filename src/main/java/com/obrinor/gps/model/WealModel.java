package com.obrinor.gps.model;

public class WealModel {
    public static class WealInfo {}
}
