/*
 * A logic-free data holder for a ranking response: code and result strings plus a message holding
 * a list of score entries. Setters only assign, and getters return the stored value or the stored
 * list reference itself. Unset object fields read as null and unset numbers as 0. Callers reach
 * entries through getMessage().getScores(), and each step may return null.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 赛事成绩排名model类
 * 
 * 
 */
public class MatchRankModel {

    /**
     * The same top-level shape as the other match models: two strings and a nested payload, all
     * null until set.
     */
    private String code;
    private String result;
    private MessageEntity message;

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public void setMessage(MessageEntity message)
    {
        this.message = message;
    }

    public String getCode()
    {
        return code;
    }

    public String getResult()
    {
        return result;
    }

    public MessageEntity getMessage()
    {
        return message;
    }

    public static class MessageEntity
    {
        /**
         * Ordering is whatever order the list was filled in; nothing here sorts by score or index.
         */
        private List<ScoresEntity> scores;

        /**
         * Stores the reference as given, so the caller's later edits to that list are reflected in
         * getScores().
         */
        public void setScores(List<ScoresEntity> scores)
        {
            this.scores = scores;
        }

        public List<ScoresEntity> getScores()
        {
            return scores;
        }

        /**
         * One ranking row. Unlike the search entries, this class does not implement Serializable,
         * so a ScoresEntity cannot go through Java serialization.
         */
        public static class ScoresEntity
        {
            /**
             * index and score are independent ints; nothing keeps index in step with position in
             * the list or with score.
             */
            private int index;
            private String matchname;
            private int score;
            /**
             * The accessors for this field are spelled setUName and getUName, with a capital U.
             */
            private String uName;
            private String nickName;
            private String pic;
            /**
             * sex and yearid are bare ints with no mapping here; unset values read as 0.
             */
            private int sex;
            private int yearid;
            private String zone;

            public void setUName(String uName)
            {
                this.uName = uName;
            }

            public void setSex(int sex)
            {
                this.sex = sex;
            }

            public void setIndex(int index)
            {
                this.index = index;
            }

            public void setNickName(String nickName)
            {
                this.nickName = nickName;
            }

            public void setYearid(int yearid)
            {
                this.yearid = yearid;
            }

            public void setScore(int score)
            {
                this.score = score;
            }

            public void setMatchname(String matchname)
            {
                this.matchname = matchname;
            }

            public void setPic(String pic)
            {
                this.pic = pic;
            }

            public void setZone(String zone)
            {
                this.zone = zone;
            }

            public String getUName()
            {
                return uName;
            }

            public int getSex()
            {
                return sex;
            }

            public int getIndex()
            {
                return index;
            }

            public String getNickName()
            {
                return nickName;
            }

            public int getYearid()
            {
                return yearid;
            }

            public int getScore()
            {
                return score;
            }

            public String getMatchname()
            {
                return matchname;
            }

            public String getPic()
            {
                return pic;
            }

            public String getZone()
            {
                return zone;
            }
        }
    }
}
