/*
 * Wraps a single GoodsDetail item and only holds and returns it. GoodsDetail extends BaseGoods
 * with a join int, three float mileage values, info and share strings, and a UserInforModel.
 */
package com.obrinor.gps.model;

/**
 * 商品详细页的Model
 *
 */
public class GoodsDetailModel {

    private GoodsDetail item;

    /**
     * A non-static inner class, so in code it can only be built through an existing
     * GoodsDetailModel instance.
     */
    public class GoodsDetail extends BaseGoods{
        private int join;
        /**
         * The three mileage values are floats, so they can hold fractional amounts; no relation
         * between them is enforced here.
         */
        private float mymileage;
        private float minmileage;
        private float cmileage;
        private String info;
        private String share;
        private UserInforModel user;

        public int getJoin() {
            return join;
        }

        public void setJoin(int join) {
            this.join = join;
        }

        public float getMymileage() {
            return mymileage;
        }

        public void setMymileage(float mymileage) {
            this.mymileage = mymileage;
        }

        public float getMinmileage() {
            return minmileage;
        }

        public void setMinmileage(float minmileage) {
            this.minmileage = minmileage;
        }

        public float getCmileage() {
            return cmileage;
        }

        public void setCmileage(float cmileage) {
            this.cmileage = cmileage;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public UserInforModel getUser() {
            return user;
        }

        public void setUser(UserInforModel user) {
            this.user = user;
        }

        @Override
        public String toString() {
            // The user field is printed under the label winner, and the BaseGoods fields are left
            // out of this text.
            return "GoodsDetail [join=" + join + ", mymileage=" + mymileage
                    + ", minmileage=" + minmileage + ", cmileage=" + cmileage
                    + ", info=" + info + ", share=" + share + ", winner="
                    + user + "]";
        }
    }

    public GoodsDetail getItem() {
        return item;
    }

    public void setItem(GoodsDetail item) {
        this.item = item;
    }

}
