/* Stand-in for AMap's com.amap.api.maps.CameraUpdate (not served by any registry): a new target and/or zoom. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update; zoom stays within the map's range of 3 to 20. */
    CameraPosition applyTo(CameraPosition from) {
        float z = zoom == null ? from.zoom : Math.max(3f, Math.min(20f, zoom));
        return new CameraPosition(target == null ? from.target : target, z);
    }
}
