/*
 * Holds a list of mood phrases, each Mood wrapping one content string. The list is null until code
 * outside fills it.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 心情短语列表.
 */
public class MoodModel {
    private List<Mood> moodTexts;

    public List<Mood> getMoodTexts() {
        return moodTexts;
    }

    public static class Mood {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
