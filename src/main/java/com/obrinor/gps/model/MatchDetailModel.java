/*
 * A nested, logic-free data holder for one match's detail: a top level with code and result
 * strings and a message, whose single entry carries the match fields, an extra-info block and a
 * list of group entries. Every class is a static nested bean whose setters only assign and whose
 * getters only return. Nothing is validated or copied, so a holder keeps exactly what its setters
 * were given. Fields that were never set read as null for objects and 0 for numbers. Callers walk
 * it from the top: getMessage(), then getMatchDetail(), then getAdditionalInfo(), then
 * getGroups(). Any link in that chain may be null.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事详情model类
 * 
 * 
 */
public class MatchDetailModel {

    /**
     * Top-level strings and the payload are plain fields with no defaults, so code and result
     * start as null and message stays null until setMessage runs.
     */
    private String code;
    private String result;
    private MessageEntity message;

    /**
     * Like every setter in this file, this one accepts any value, null included, with no check.
     */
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
     * A static nested class, so it can be built on its own with new
     * MatchDetailModel.MessageEntity(), without an outer MatchDetailModel instance.
     */
    public static class MessageEntity
    {

        /**
         * The payload holds a single match, not a list; getMatchDetail() is null until it is set.
         */
        private MatchDetailEntity matchDetail;

        public void setMatchDetail(MatchDetailEntity matchDetail)
        {
            this.matchDetail = matchDetail;
        }

        public MatchDetailEntity getMatchDetail()
        {
            return matchDetail;
        }

        /**
         * Flat fields for one match, with numeric ids, counts and coordinates, plus a nested
         * AdditionalInfoEntity and a list of type strings.
         */
        public static class MatchDetailEntity
        {
            private int matchid;
            private int match_year_id;
            private int registrationNum;
            private AdditionalInfoEntity additionalInfo;
            /**
             * Stored as long, but setTime below only takes an int, so values written through the
             * setter are limited to the int range.
             */
            private long time;
            private float distance;
            private int rank;
            private int runtype;
            private String address;
            private String name;
            private String areas;
            /**
             * Longitude and latitude are plain doubles with no range check, and both default to
             * 0.0 when unset.
             */
            private double longitude;
            private double latitude;
            private int is_register;
            private List<String> types;

            public void setMatch_year_id(int match_year_id)
            {
                this.match_year_id = match_year_id;
            }

            public void setMatchid(int matchid)
            {
                this.matchid = matchid;
            }

            public void setRegistrationNum(int registrationNum)
            {
                this.registrationNum = registrationNum;
            }

            public void setAdditionalInfo(AdditionalInfoEntity additionalInfo)
            {
                this.additionalInfo = additionalInfo;
            }

            /**
             * The int argument is widened to long on assignment. 2147483647 (Integer.MAX_VALUE) is
             * the largest value this setter can store, although getTime() returns a long.
             */
            public void setTime(int time)
            {
                this.time = time;
            }

            public void setDistance(float distance)
            {
                this.distance = distance;
            }

            public void setRank(int rank)
            {
                this.rank = rank;
            }

            public void setRuntype(int runtype)
            {
                this.runtype = runtype;
            }

            public void setAddress(String address)
            {
                this.address = address;
            }

            public void setIs_register(int is_register)
            {
                this.is_register = is_register;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public void setAreas(String areas)
            {
                this.areas = areas;
            }

            public void setLongitude(double longitude)
            {
                this.longitude = longitude;
            }

            public void setLatitude(double latitude)
            {
                this.latitude = latitude;
            }

            /**
             * Stores the caller's list reference itself, so later changes the caller makes to that
             * list show through getTypes().
             */
            public void setTypes(List<String> types)
            {
                this.types = types;
            }

            public int getMatch_year_id()
            {
                return match_year_id;
            }

            public int getMatchid()
            {
                return matchid;
            }

            public int getRegistrationNum()
            {
                return registrationNum;
            }

            public AdditionalInfoEntity getAdditionalInfo()
            {
                return additionalInfo;
            }

            public long getTime()
            {
                return time;
            }

            public float getDistance()
            {
                return distance;
            }

            public int getRank()
            {
                return rank;
            }

            public int getRuntype()
            {
                return runtype;
            }

            public String getAddress()
            {
                return address;
            }

            public int getIs_register()
            {
                return is_register;
            }

            public String getName()
            {
                return name;
            }

            public String getAreas()
            {
                return areas;
            }

            public double getLongitude()
            {
                return longitude;
            }

            public double getLatitude()
            {
                return latitude;
            }

            /**
             * Returns the stored list directly, not a copy. It is null if setTypes was never
             * called.
             */
            public List<String> getTypes()
            {
                return types;
            }

            /**
             * Extra match data: ids and flags as ints, a start and end time, two URL strings, a
             * detail string, a list of integer levels and a list of group entries.
             */
            public static class AdditionalInfoEntity
            {
                private int systemid;
                private int isshowtime;
                /**
                 * Both times are long fields, yet only start_time has a long setter; end_time is
                 * set through an int.
                 */
                private long end_time;
                private long start_time;
                private String head_pic_url;
                private String register_url;
                private String detailinfo;
                private int applyStatus;
                private List<Integer> levels;
                private List<GroupsEntity> groups;

                public void setSystemid(int systemid)
                {
                    this.systemid = systemid;
                }

                /**
                 * Takes an int that is widened to the long field, so an end time above 2147483647
                 * cannot be written here, while setStart_time accepts any long.
                 */
                public void setEnd_time(int end_time)
                {
                    this.end_time = end_time;
                }

                public void setIsshowtime(int isshowtime)
                {
                    this.isshowtime = isshowtime;
                }

                /**
                 * Accepts the full long range, unlike setEnd_time.
                 */
                public void setStart_time(long start_time)
                {
                    this.start_time = start_time;
                }

                public void setHead_pic_url(String head_pic_url)
                {
                    this.head_pic_url = head_pic_url;
                }

                public void setRegister_url(String register_url)
                {
                    this.register_url = register_url;
                }

                public void setDetailinfo(String detailinfo)
                {
                    this.detailinfo = detailinfo;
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
                 * Keeps the given list reference; getGroups() hands back that same list, so
                 * entries added through either reference are visible to both.
                 */
                public void setGroups(List<GroupsEntity> groups)
                {
                    this.groups = groups;
                }

                public int getSystemid()
                {
                    return systemid;
                }

                public long getEnd_time()
                {
                    return end_time;
                }

                public int getIsshowtime()
                {
                    return isshowtime;
                }

                public long getStart_time()
                {
                    return start_time;
                }

                public String getHead_pic_url()
                {
                    return head_pic_url;
                }

                public String getRegister_url()
                {
                    return register_url;
                }

                public String getDetailinfo()
                {
                    return detailinfo;
                }

                public int getApplyStatus()
                {
                    return applyStatus;
                }

                public List<Integer> getLevels()
                {
                    return levels;
                }

                public List<GroupsEntity> getGroups()
                {
                    return groups;
                }

                /**
                 * The only Serializable type in this file. Because it is static nested,
                 * serializing it needs no enclosing instance, even though the enclosing classes
                 * are not Serializable. It declares no serialVersionUID, so the runtime derives
                 * one from the class shape. Adding or removing fields then changes that id, and
                 * instances serialized before such a change can no longer be read back.
                 */
                public static class GroupsEntity implements Serializable
                {
                    private String group_cname;
                    /**
                     * Fee and limit number are ints, and distance is a double; none is
                     * range-checked, and unset values read as 0.
                     */
                    private int group_registerFee;
                    private int group_limitNum;
                    private String group_locations_url;
                    private double group_distances;
                    private int group_id;
                    /**
                     * The start time is a long, while the time limit beside it is an int.
                     */
                    private long group_startTime;
                    private int group_limitTime;
                    private String group_requirement;

                    public void setGroup_cname(String group_cname)
                    {
                        this.group_cname = group_cname;
                    }

                    public void setGroup_registerFee(int group_registerFee)
                    {
                        this.group_registerFee = group_registerFee;
                    }

                    public void setGroup_limitNum(int group_limitNum)
                    {
                        this.group_limitNum = group_limitNum;
                    }

                    public void setGroup_locations_url(String group_locations_url)
                    {
                        this.group_locations_url = group_locations_url;
                    }

                    public void setGroup_distances(double group_distances)
                    {
                        this.group_distances = group_distances;
                    }

                    public void setGroup_id(int group_id)
                    {
                        this.group_id = group_id;
                    }

                    public void setGroup_startTime(long group_startTime)
                    {
                        this.group_startTime = group_startTime;
                    }

                    public void setGroup_limitTime(int group_limitTime)
                    {
                        this.group_limitTime = group_limitTime;
                    }

                    public void setGroup_requirement(String group_requirement)
                    {
                        this.group_requirement = group_requirement;
                    }

                    public String getGroup_cname()
                    {
                        return group_cname;
                    }

                    public int getGroup_registerFee()
                    {
                        return group_registerFee;
                    }

                    public int getGroup_limitNum()
                    {
                        return group_limitNum;
                    }

                    public String getGroup_locations_url()
                    {
                        return group_locations_url;
                    }

                    public double getGroup_distances()
                    {
                        return group_distances;
                    }

                    public int getGroup_id()
                    {
                        return group_id;
                    }

                    public long getGroup_startTime()
                    {
                        return group_startTime;
                    }

                    public int getGroup_limitTime()
                    {
                        return group_limitTime;
                    }

                    public String getGroup_requirement()
                    {
                        return group_requirement;
                    }
                }
            }
        }
    }
}
