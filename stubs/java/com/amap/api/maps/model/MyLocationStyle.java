/* Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (not served by any registry): the stand-in map draws no location dot. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
