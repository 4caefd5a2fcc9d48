/*
 * A logic-free data holder for a search response: code and result strings plus a message carrying
 * a list of match summaries, each with an extra-info block. Setters only assign and getters return
 * stored references, with no copying or checks. The match summary and its extra info implement
 * Serializable, so a single entry can be serialized on its own. The top-level and message classes
 * are not Serializable. Unset object fields read as null and numbers as 0.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事搜索model类
 * 
 * 
 */
public class MatchSearchModel {

    /**
     * Top-level fields are null until set, so callers must check getMessage() before reaching the
     * list.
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

    /**
     * Holds the search hits as one list; null until setMatchs runs. An empty list and a missing
     * list are different states here.
     */
    public static class MessageEntity
    {

        private List<MatchsEntity> matchs;

        public void setMatchs(List<MatchsEntity> matchs)
        {
            this.matchs = matchs;
        }

        public List<MatchsEntity> getMatchs()
        {
            return matchs;
        }

        /**
         * Serializable so a single summary can be written out. Serialization succeeds only if the
         * runtime type of the types list is serializable too. additionalInfo is covered because
         * its class also implements Serializable. No serialVersionUID is declared, so any field
         * change alters the computed id, and previously serialized entries will fail to read.
         */
        public static class MatchsEntity implements Serializable
        {
            private int rank;
            /**
             * An int here, whereas the detail model keeps its time as a long.
             */
            private int time;
            /**
             * A position field that the detail model lacks; nothing here ties it to the entry's
             * place in the list.
             */
            private int index;
            private int runtype;
            private int match_year_id;
            private String name;
            private String areas;
            private int matchid;
            private AdditionalInfoEntity additionalInfo;
            private List<String> types;

            public void setRank(int rank)
            {
                this.rank = rank;
            }

            public void setTime(int time)
            {
                this.time = time;
            }

            public void setIndex(int index)
            {
                this.index = index;
            }

            public void setRuntype(int runtype)
            {
                this.runtype = runtype;
            }

            public void setMatch_year_id(int match_year_id)
            {
                this.match_year_id = match_year_id;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public void setAreas(String areas)
            {
                this.areas = areas;
            }

            public void setMatchid(int matchid)
            {
                this.matchid = matchid;
            }

            public void setAdditionalInfo(AdditionalInfoEntity additionalInfo)
            {
                this.additionalInfo = additionalInfo;
            }

            public void setTypes(List<String> types)
            {
                this.types = types;
            }

            public int getRank()
            {
                return rank;
            }

            public int getTime()
            {
                return time;
            }

            public int getIndex()
            {
                return index;
            }

            public int getRuntype()
            {
                return runtype;
            }

            public int getMatch_year_id()
            {
                return match_year_id;
            }

            public String getName()
            {
                return name;
            }

            public String getAreas()
            {
                return areas;
            }

            public int getMatchid()
            {
                return matchid;
            }

            public AdditionalInfoEntity getAdditionalInfo()
            {
                return additionalInfo;
            }

            public List<String> getTypes()
            {
                return types;
            }

            /**
             * A slimmer variant of the detail model's extra info. The times are ints, and groups
             * is a list of strings rather than group objects, so the two classes cannot be used in
             * place of one another.
             */
            public static class AdditionalInfoEntity implements Serializable
            {
                private int end_time;
                private int isshowtime;
                private int start_time;
                private int applyStatus;
                private List<Integer> levels;
                /**
                 * Group names only, as strings; the full group fields live in the detail model's
                 * GroupsEntity.
                 */
                private List<String> groups;

                public void setEnd_time(int end_time)
                {
                    this.end_time = end_time;
                }

                public void setIsshowtime(int isshowtime)
                {
                    this.isshowtime = isshowtime;
                }

                public void setStart_time(int start_time)
                {
                    this.start_time = start_time;
                }

                public void setApplyStatus(int applyStatus)
                {
                    this.applyStatus = applyStatus;
                }

                public void setLevels(List<Integer> levels)
                {
                    this.levels = levels;
                }

                /**
                 * Keeps the caller's list reference, and getGroups() returns that same list.
                 */
                public void setGroups(List<String> groups)
                {
                    this.groups = groups;
                }

                public int getEnd_time()
                {
                    return end_time;
                }

                public int getIsshowtime()
                {
                    return isshowtime;
                }

                public int getStart_time()
                {
                    return start_time;
                }

                public int getApplyStatus()
                {
                    return applyStatus;
                }

                public List<Integer> getLevels()
                {
                    return levels;
                }

                public List<String> getGroups()
                {
                    return groups;
                }
            }
        }
    }
}
