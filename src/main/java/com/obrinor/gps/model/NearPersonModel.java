package com.obrinor.gps.model;

public class NearPersonModel {
    public static class NearPerson {}
}
