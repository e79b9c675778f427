package com.garnonix.ccm.model;

/**
 * 站点，stationCode为4位16进制
 */
public class Station {

    private String stationCode;
    private String stationNameZH;
    private String stationNameEN;
    private String lineCode;
}
