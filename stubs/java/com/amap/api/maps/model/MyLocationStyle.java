/* Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (not served by any registry): keeps the mode. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
