package com.garnonix.ccm.model;

/**
 * 闸机交易结果上报
 */
public class NotiAgmVerifyResultRq {

    private String itpUserId;
    private String trxType;
    private String issueChannelCode;
    private String payChannelCode;
    private String cardId;
    private String cardType;
    private String handleDeviceCode;
    private String handleDateTime;
    private String handleStationCode;
    private String trxAmount;
    private String overtimeAmount;
    private String lastTicketStatus;
    private String handleResultCode;
    private String lastHandleStationCode;
    private String tikcetTransSeq;
    private String lastHandleDateTime;

    public String getItpUserId() {
        return itpUserId;
    }

    public void setItpUserId(String itpUserId) {
        this.itpUserId = itpUserId;
    }

    public String getTrxType() {
        return trxType;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public String getIssueChannelCode() {
        return issueChannelCode;
    }

    public void setIssueChannelCode(String issueChannelCode) {
        this.issueChannelCode = issueChannelCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getHandleDeviceCode() {
        return handleDeviceCode;
    }

    public void setHandleDeviceCode(String handleDeviceCode) {
        this.handleDeviceCode = handleDeviceCode;
    }

    public String getHandleDateTime() {
        return handleDateTime;
    }

    public void setHandleDateTime(String handleDateTime) {
        this.handleDateTime = handleDateTime;
    }

    public String getHandleStationCode() {
        return handleStationCode;
    }

    public void setHandleStationCode(String handleStationCode) {
        this.handleStationCode = handleStationCode;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public void setTrxAmount(String trxAmount) {
        this.trxAmount = trxAmount;
    }

    public String getOvertimeAmount() {
        return overtimeAmount;
    }

    public void setOvertimeAmount(String overtimeAmount) {
        this.overtimeAmount = overtimeAmount;
    }

    public String getLastTicketStatus() {
        return lastTicketStatus;
    }

    public void setLastTicketStatus(String lastTicketStatus) {
        this.lastTicketStatus = lastTicketStatus;
    }

    public String getHandleResultCode() {
        return handleResultCode;
    }

    public void setHandleResultCode(String handleResultCode) {
        this.handleResultCode = handleResultCode;
    }

    public String getLastHandleStationCode() {
        return lastHandleStationCode;
    }

    public void setLastHandleStationCode(String lastHandleStationCode) {
        this.lastHandleStationCode = lastHandleStationCode;
    }

    public String getTikcetTransSeq() {
        return tikcetTransSeq;
    }

    public void setTikcetTransSeq(String tikcetTransSeq) {
        this.tikcetTransSeq = tikcetTransSeq;
    }

    public String getLastHandleDateTime() {
        return lastHandleDateTime;
    }

    public void setLastHandleDateTime(String lastHandleDateTime) {
        this.lastHandleDateTime = lastHandleDateTime;
    }
}
