/* Stand-in for AMap's com.amap.api.maps.UiSettings (not served by any registry): the stand-in map has no buttons. */
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
