package com.obrinor.gps.model;

public class CommontModel {
    public static class CommonUser {}
}
