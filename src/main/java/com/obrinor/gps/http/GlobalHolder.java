/*
 * Lazily creates one shared GlobalData on the first get call and returns it on later calls.
 */
package com.obrinor.gps.http;

import com.obrinor.gps.common.GlobalData;

public class GlobalHolder {
    private static GlobalData instance;

    static {
        instance = null;
    }

    public static GlobalData get() {
        if (instance == null) instance = new GlobalData();
        return instance;
    }

}
