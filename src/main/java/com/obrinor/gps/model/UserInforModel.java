package com.obrinor.gps.model;

/**
 * The user shown on a reward's detail: mileage in km.
 */
public class UserInforModel {
    private String nickName;
    private String pic;
    private float mileage;

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public float getMileage() {
        return mileage;
    }
}
