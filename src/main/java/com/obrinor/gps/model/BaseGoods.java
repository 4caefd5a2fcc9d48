/*
 * Holds a goods item's fields for reading only: no constructor or setter assigns them, so each
 * getter returns the Java default (0, 0.0f or null) until code outside the class fills the fields.
 * toString prints all eight fields in declaration order.
 */
package com.obrinor.gps.model;

/**
 * 夺宝商品的公共字段: mileage to run in km, cpeople the number of people taking part, usetime in seconds.
 */
public class BaseGoods {
    private int id;
    private String name;
    private String pic;
    private int price;
    private int type;
    /**
     * mileage is a float, so fractional kilometres are kept and getMileage returns them unrounded.
     */
    private float mileage;
    private int cpeople;
    private long usetime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public float getMileage() {
        return mileage;
    }

    public int getCpeople() {
        return cpeople;
    }

    public long getUsetime() {
        return usetime;
    }

    @Override
    public String toString() {
        return "BaseGoods [id=" + id + ", name=" + name + ", pic=" + pic
                + ", price=" + price + ", type=" + type + ", mileage="
                + mileage + ", cpeople=" + cpeople + ", usetime=" + usetime
                + "]";
    }
}
