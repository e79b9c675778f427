/*
 * Serializable holder for one line's codes and English and Chinese names, plus the list of
 * StationCode entries on that line. The accessors are plain reads and writes of the fields, with
 * no checks or defaults.
 */
package com.raltelin.metro.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 线路下的站点信息
 */
public class LineInfo  implements Serializable {

    private String id;
    private String lineCode;
    private String lineNameEn;
    private String lineNameZh;
    /**
     * The setter keeps the given list reference and the getter returns it, so changes made through
     * either side show up in this object; null stays null.
     */
    private List<StationCode> basiStationCodeList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineNameEn() {
        return lineNameEn;
    }

    public void setLineNameEn(String lineNameEn) {
        this.lineNameEn = lineNameEn;
    }

    public String getLineNameZh() {
        return lineNameZh;
    }

    public void setLineNameZh(String lineNameZh) {
        this.lineNameZh = lineNameZh;
    }

    public List<StationCode> getBasiStationCodeList() {
        return basiStationCodeList;
    }

    public void setBasiStationCodeList(List<StationCode> basiStationCodeList) {
        this.basiStationCodeList = basiStationCodeList;
    }
}
