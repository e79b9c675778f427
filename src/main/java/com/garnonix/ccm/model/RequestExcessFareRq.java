package com.garnonix.ccm.model;

/**
 * 补票请求，ble开头的字段取自本地蓝牙区
 */
public class RequestExcessFareRq extends CommonInfo {

    private String excessFareType;
    private String upgradeStationCode;
    private String upgradeReason;
    private String upgradeDateTime;
    private String bleTikcetTransSeq;
    private String bleCardStatus;
    private String bleTransDatetime;
    private String bleTransDeviceCode;

    public void setExcessFareType(String excessFareType) {
        this.excessFareType = excessFareType;
    }

    public void setUpgradeStationCode(String upgradeStationCode) {
        this.upgradeStationCode = upgradeStationCode;
    }

    public void setUpgradeReason(String upgradeReason) {
        this.upgradeReason = upgradeReason;
    }

    public void setUpgradeDateTime(String upgradeDateTime) {
        this.upgradeDateTime = upgradeDateTime;
    }

    public void setBleTikcetTransSeq(String bleTikcetTransSeq) {
        this.bleTikcetTransSeq = bleTikcetTransSeq;
    }

    public void setBleCardStatus(String bleCardStatus) {
        this.bleCardStatus = bleCardStatus;
    }

    public void setBleTransDatetime(String bleTransDatetime) {
        this.bleTransDatetime = bleTransDatetime;
    }

    public void setBleTransDeviceCode(String bleTransDeviceCode) {
        this.bleTransDeviceCode = bleTransDeviceCode;
    }
}
