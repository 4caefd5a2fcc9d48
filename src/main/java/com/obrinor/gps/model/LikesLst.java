package com.obrinor.gps.model;

public class LikesLst {
    public static class ListInfo {}
}
