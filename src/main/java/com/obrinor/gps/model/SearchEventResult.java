/*
 * Mirrors a search response: a code and a result string, plus a message that holds a list of
 * matching events. Each MatchsEntity carries a run type, a name and three string lists. It defines
 * value equality over all five fields, so duplicates can be found with equals, contains or hashed
 * collections. All three levels are Serializable, so the whole tree can be passed on as one
 * serialized object.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

public class SearchEventResult implements Serializable {

    private String code;
    private String result;
    private MessageEntity message;

    public void setCode(String code) {
        this.code = code;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public MessageEntity getMessage() {
        return message;
    }

    /**
     * Wraps the event list; getMatchs returns the stored list itself, which is null until
     * setMatchs is called.
     */
    public static class MessageEntity implements Serializable {

        private List<MatchsEntity> matchs;

        public void setMatchs(List<MatchsEntity> matchs) {
            this.matchs = matchs;
        }

        public List<MatchsEntity> getMatchs() {
            return matchs;
        }

        public static class MatchsEntity implements Serializable{
            private int runtype;
            private String name;
            private List<String> yearid;
            private List<String> year;
            private List<String> types;

            public void setRuntype(int runtype) {
                this.runtype = runtype;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setYearid(List<String> yearid) {
                this.yearid = yearid;
            }

            public void setYear(List<String> year) {
                this.year = year;
            }

            public void setTypes(List<String> types) {
                this.types = types;
            }

            public int getRuntype() {
                return runtype;
            }

            public String getName() {
                return name;
            }

            public List<String> getYearid() {
                return yearid;
            }

            public List<String> getYear() {
                return year;
            }

            public List<String> getTypes() {
                return types;
            }

            /**
             * Two entries are equal when runtype matches and name, yearid, year and types are each
             * either both null or equal. Lists compare element by element in order, so ["a","b"]
             * does not equal ["b","a"].
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                MatchsEntity that = (MatchsEntity) o;

                if (runtype != that.runtype) return false;
                if (name != null ? !name.equals(that.name) : that.name != null) return false;
                if (yearid != null ? !yearid.equals(that.yearid) : that.yearid != null) return false;
                return !(year != null ? !year.equals(that.year) : that.year != null) && !(types != null ? !types.equals(that.types) : that.types != null);

            }

            /**
             * Combines the same five fields as equals in the usual multiply-by-31 chain, with null
             * counting as 0, so equal entries hash alike. For example, runtype 2 with all other
             * fields null gives 2·31⁴ = 1847042.
             */
            @Override
            public int hashCode() {
                int result = runtype;
                result = 31 * result + (name != null ? name.hashCode() : 0);
                result = 31 * result + (yearid != null ? yearid.hashCode() : 0);
                result = 31 * result + (year != null ? year.hashCode() : 0);
                result = 31 * result + (types != null ? types.hashCode() : 0);
                return result;
            }
        }
    }
}
