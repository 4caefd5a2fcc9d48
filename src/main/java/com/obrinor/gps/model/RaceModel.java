/*
 * Holds a list of races, each with an id, begin time, name and alias, where identity rests on the
 * alias alone. The list is reached only through getRaces and setRacs, which share one stored
 * reference.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

public class RaceModel {
    private List<Race> races;

    public List<Race> getRaces() {
        return races;
    }

    /**
     * The setter is spelled setRacs. It stores the given list as is, and getRaces() returns that
     * same reference, so callers share the list.
     */
    public void setRacs(List<Race> races) {
        this.races = races;
    }

    /**
     * Serializable with no declared serialVersionUID, and with only the four-argument constructor,
     * so every Race is built with all fields supplied.
     */
    public static class Race implements Serializable {
        int id;
        long beginTime;
        String name;
        String alias;

        public Race(int id, long beginTime, String name, String alias) {
            this.id = id;
            this.beginTime = beginTime;
            this.name = name;
            this.alias = alias;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public String getRaceAlias() {
            return alias;
        }

        public void setRaceAlias(String alias) {
            this.alias = alias;
        }

        public String getRaceName() {
            return name;
        }

        public void setRaceName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Race [id=" + id + ", beginTime=" + beginTime + ", name = " + name + ",  alias=" + alias + "]";
        }

        /**
         * Compares aliases only. new Race(1, 0, "A", "x") equals new Race(2, 5, "B", "x"), so a
         * HashSet keeps just one of them. A null or non-Race argument returns false through
         * instanceof.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Race)) {
                return false;
            }
            return alias.equals(((Race) o).alias);
        }

        /**
         * Consistent with equals because both use alias alone. This Race's alias must be non-null
         * before equals or hashCode is called, or the call on alias throws NullPointerException.
         */
        @Override
        public int hashCode() {
            return alias.hashCode();
        }
    }
}
