/*
 * Stand-in for AMap's com.amap.api.maps.MapView (not served by any registry): a plain view that
 * draws a background and a dot per marker around the camera target, and keeps the camera across
 * onSaveInstanceState/onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map.zoom")) {
            LatLng target = new LatLng(savedInstanceState.getDouble("map.lat"), savedInstanceState.getDouble("map.lng"));
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat("map.zoom")));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = getMap().getCameraPosition();
        outState.putDouble("map.lat", camera.target.latitude);
        outState.putDouble("map.lng", camera.target.longitude);
        outState.putFloat("map.zoom", camera.zoom);
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing in this stub, whereas AMap's MapView pauses its map rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) {
            map.markers.clear();
        }
    }

    /**
     * Paints only a flat background and one dot per marker, with no AMap tiles, labels or info
     * windows; a shown info window is just a white centre in the dot.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(236, 234, 226));
        if (map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        // Equirectangular: 256 px span the whole world at zoom 0, doubling with each zoom level.
        double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - camera.target.longitude) * pxPerDegree);
            float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - camera.target.latitude) * pxPerDegree);
            paint.setColor(Color.rgb(30, 120, 230));
            canvas.drawCircle(x, y, 6 * density, paint);
            if (marker.isInfoWindowShown()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, 2.5f * density, paint);
            }
        }
    }
}
