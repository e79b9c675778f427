package com.garnonix.ccm.model;

/**
 * 行业数据（16进制文本，按固定位置截取）
 */
public class IDSData {

    private String itpUserId;
    private String qrStatus;
    private String lastStationCode;
    private String qrHandleDate;
    private String timeStamp;
    private String ticketLogicNo;
    private String ticketType;
    private String transSeq;
    private String issueChannelCode;
    private String signChannelCode;

    public String getItpUserId() {
        return itpUserId;
    }

    public void setItpUserId(String itpUserId) {
        this.itpUserId = itpUserId;
    }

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

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTicketLogicNo() {
        return ticketLogicNo;
    }

    public void setTicketLogicNo(String ticketLogicNo) {
        this.ticketLogicNo = ticketLogicNo;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getTransSeq() {
        return transSeq;
    }

    public void setTransSeq(String transSeq) {
        this.transSeq = transSeq;
    }

    public String getIssueChannelCode() {
        return issueChannelCode;
    }

    public void setIssueChannelCode(String issueChannelCode) {
        this.issueChannelCode = issueChannelCode;
    }

    public String getSignChannelCode() {
        return signChannelCode;
    }

    public void setSignChannelCode(String signChannelCode) {
        this.signChannelCode = signChannelCode;
    }
}
