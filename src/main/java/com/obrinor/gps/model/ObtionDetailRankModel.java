/*
 * Holds the contribution ranking as a list of users with their mileage. The order is whatever the
 * list holds, because nothing here sorts it.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 夺宝贡献排行: each user's contributed mileage in km.
 */
public class ObtionDetailRankModel {
    private List<ObtionDetailRanl> users;

    public List<ObtionDetailRanl> getUsers() {
        return users;
    }

    public static class ObtionDetailRanl {
        private String uName;
        private String nickName;
        private String pic;
        private String zone;
        /**
         * mileage is a float, so rounding for display is left to callers: 12.345 km shown with two
         * decimals reads 12.35.
         */
        private float mileage;

        public String getuName() {
            return uName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public String getZone() {
            return zone;
        }

        public float getMileage() {
            return mileage;
        }
    }
}
