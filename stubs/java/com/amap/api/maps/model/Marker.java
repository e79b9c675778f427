/* Stand-in for AMap's com.amap.api.maps.model.Marker (not served by any registry): a point the map view draws. */
package com.amap.api.maps.model;

import android.view.View;

public class Marker {
    private final LatLng position;
    private final View map;
    private boolean infoWindowShown;

    public Marker(LatLng position, View map) {
        this.position = position;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
