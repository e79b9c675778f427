/*
 * Serializable record for one station on one line. It holds codes, Chinese and English station and
 * line names, coordinates, a pinyin initial, a dot position, button origin and size, and an
 * ordering index. It also implements the CN interface by returning the Chinese station name from
 * chinese(). Apart from toString and chinese, every method is a plain getter or setter with no
 * checks.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.util.pinyin.CN;

import java.io.Serializable;

public class StationCode  implements Serializable , CN {

    private String id;
    private String lineCode;
    private String stationCode;
    private String stationNameZh;
    private String stationNameEn;
    /**
     * Latitude and longitude are Strings, so they must be parsed before any distance or map use.
     */
    private String stationLat;
    private String stationLong;
    private String pinyinInitial;
    /**
     * The dot coordinates and the four button geometry fields below are all Strings, so any layout
     * arithmetic needs a parse first, and a null or non-numeric value fails there rather than
     * here.
     */
    private String dotX;
    private String dotY;
    private String btnOriginX;
    private String btnOriginY;
    private String btnWidth;
    private String btnHeight;
    private String lineNameEn;
    private String lineNameZh;
    /**
     * Primitive int, so it reads 0 when never set, the same value a real first position would
     * have.
     */
    private int orderIndex;


    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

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

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationNameZh() {
        return stationNameZh;
    }

    public void setStationNameZh(String stationNameZh) {
        this.stationNameZh = stationNameZh;
    }

    public String getStationNameEn() {
        return stationNameEn;
    }

    public void setStationNameEn(String stationNameEn) {
        this.stationNameEn = stationNameEn;
    }

    public String getStationLat() {
        return stationLat;
    }

    public void setStationLat(String stationLat) {
        this.stationLat = stationLat;
    }

    public String getStationLong() {
        return stationLong;
    }

    public void setStationLong(String stationLong) {
        this.stationLong = stationLong;
    }

    public String getPinyinInitial() {
        return pinyinInitial;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    public String getDotX() {
        return dotX;
    }

    public void setDotX(String dotX) {
        this.dotX = dotX;
    }

    public String getDotY() {
        return dotY;
    }

    public void setDotY(String dotY) {
        this.dotY = dotY;
    }

    public String getBtnOriginX() {
        return btnOriginX;
    }

    public void setBtnOriginX(String btnOriginX) {
        this.btnOriginX = btnOriginX;
    }

    public String getBtnOriginY() {
        return btnOriginY;
    }

    public void setBtnOriginY(String btnOriginY) {
        this.btnOriginY = btnOriginY;
    }

    public String getBtnWidth() {
        return btnWidth;
    }

    public void setBtnWidth(String btnWidth) {
        this.btnWidth = btnWidth;
    }

    public String getBtnHeight() {
        return btnHeight;
    }

    public void setBtnHeight(String btnHeight) {
        this.btnHeight = btnHeight;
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

    /**
     * Prints all 17 fields in declaration order. String fields are wrapped in single quotes and
     * orderIndex is printed bare. A null field prints as the text null inside the quotes: with id
     * unset, the output starts StationCode{id='null'.
     */
    @Override
    public String toString() {
        return "StationCode{" +
                "id='" + id + '\'' +
                ", lineCode='" + lineCode + '\'' +
                ", stationCode='" + stationCode + '\'' +
                ", stationNameZh='" + stationNameZh + '\'' +
                ", stationNameEn='" + stationNameEn + '\'' +
                ", stationLat='" + stationLat + '\'' +
                ", stationLong='" + stationLong + '\'' +
                ", pinyinInitial='" + pinyinInitial + '\'' +
                ", dotX='" + dotX + '\'' +
                ", dotY='" + dotY + '\'' +
                ", btnOriginX='" + btnOriginX + '\'' +
                ", btnOriginY='" + btnOriginY + '\'' +
                ", btnWidth='" + btnWidth + '\'' +
                ", btnHeight='" + btnHeight + '\'' +
                ", lineNameEn='" + lineNameEn + '\'' +
                ", lineNameZh='" + lineNameZh + '\'' +
                ", orderIndex=" + orderIndex +
                '}';
    }

    /**
     * Returns stationNameZh as it is, so callers of chinese() get null when the Chinese name was
     * never set.
     */
    @Override
    public String chinese() {
        return stationNameZh;
    }
}
