package com.telrodex.shankephone.tileview;

/**
 * Told of a tap on the map, in map pixels at scale 1.
 */
public interface StationClickListener {
    void onStationClicked(int x, int y);
}
