package com.obrinor.gps.model;

public class MoodModel {
    public static class Mood {}
}
