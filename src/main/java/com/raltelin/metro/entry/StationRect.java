package com.raltelin.metro.entry;

import android.graphics.Rect;

/**
 * A station with its tap areas on the line map: the name button and the dot.
 */
public class StationRect {
    private Rect btnRect;
    private Rect dotRect;
    private StationCode stationCode;

    public Rect getBtnRect() {
        return btnRect;
    }

    public void setBtnRect(Rect btnRect) {
        this.btnRect = btnRect;
    }

    public Rect getDotRect() {
        return dotRect;
    }

    public void setDotRect(Rect dotRect) {
        this.dotRect = dotRect;
    }

    public StationCode getStationCode() {
        return stationCode;
    }

    public void setStationCode(StationCode stationCode) {
        this.stationCode = stationCode;
    }
}
