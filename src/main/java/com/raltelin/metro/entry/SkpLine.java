package com.raltelin.metro.entry;

/**
 * A line as the ticket SDK lists it (JSON of its Line records); the picker shows toString().
 */
public class SkpLine {
    private String lineCode;
    private String lineNameZH;
    private String lineNameEN;

    public String getLineCode() {
        return lineCode;
    }

    public String getLineNameZH() {
        return lineNameZH;
    }

    @Override
    public String toString() {
        return lineNameZH;
    }
}
