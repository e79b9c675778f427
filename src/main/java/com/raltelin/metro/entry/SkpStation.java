package com.raltelin.metro.entry;

/**
 * A station as the ticket SDK lists it (JSON of its Station records); the picker shows toString().
 */
public class SkpStation {
    private String stationCode;
    private String stationNameZH;
    private String stationNameEN;
    private String lineCode;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationNameZH() {
        return stationNameZH;
    }

    public String getLineCode() {
        return lineCode;
    }

    @Override
    public String toString() {
        return stationNameZH;
    }
}
