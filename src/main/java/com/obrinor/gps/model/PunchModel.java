/*
 * Holds a list of punches, each carrying a single long time value.
 */
package com.obrinor.gps.model;

import java.util.List;

public class PunchModel {

    List<Punch> punches;

    public List<Punch> getPunches() {
        return punches;
    }

    /**
     * The only setter for the punch list, despite its name.
     */
    public void setRacs(List<Punch> punches) {
        this.punches = punches;
    }


    public class Punch {
        private long time;

        /**
         * Both accessors use the one time field.
         */
        public long getStartPunchTime() {
            return time;
        }

        public void setStartPunchTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "Punch [time=" + time + "]";
        }


    }

}
