/*
 * Holds a list of FinishedInner entries on top of the BaseGoods fields. Each entry is itself a
 * BaseGoods, extended with a winner string and an int uname.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 历史商品的Model
 *
 */
public class FinishedGoodsModel extends BaseGoods {
    private List<FinishedInner> items;

    public class FinishedInner extends BaseGoods{

        private String winner;
        private int uname;

        public String getWinner() {
            return winner;
        }

        public void setWinner(String winner) {
            this.winner = winner;
        }

        public int getUname() {
            return uname;
        }

        public void setUname(int uname) {
            this.uname = uname;
        }

        @Override
        public String toString() {
            // The BaseGoods text is appended straight after the uname value with no separator, so
            // the two run together in the output.
            return "FinishedInner [winner=" + winner + ", uname=" + uname
                    + super.toString()
                    + "]";
        }
    }

    public List<FinishedInner> getItems() {
        return items;
    }

    public void setItems(List<FinishedInner> items) {
        this.items = items;
    }
}
