package com.garnonix.ccm.model;

/**
 * 一条乘车记录，时间为yyyyMMddHHmmss，金额单位为分
 */
public class TransRecord {

    private String entryDate;
    private String entryStationName;
    private String exitDate;
    private String exitStationName;
    private String payAmount;
}
