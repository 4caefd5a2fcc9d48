package com.obrinor.gps.model;

public class RequestMessageModel {
    public static class RequestMsg {}
}
