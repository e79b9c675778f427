package com.garnonix.ccm.model;

/**
 * 蓝牙区数据：状态、最后站点、处理时间、交易序号
 */
public class BleData {

    private String qrStatus;
    private String lastStationCode;
    private String qrHandleDate;
    private String transSeq;

    public String getQrStatus() {
        return qrStatus;
    }

    public void setQrStatus(String qrStatus) {
        this.qrStatus = qrStatus;
    }

    public String getLastStationCode() {
        return lastStationCode;
    }

    public void setLastStationCode(String lastStationCode) {
        this.lastStationCode = lastStationCode;
    }

    public String getQrHandleDate() {
        return qrHandleDate;
    }

    public void setQrHandleDate(String qrHandleDate) {
        this.qrHandleDate = qrHandleDate;
    }

    public String getTransSeq() {
        return transSeq;
    }

    public void setTransSeq(String transSeq) {
        this.transSeq = transSeq;
    }
}
