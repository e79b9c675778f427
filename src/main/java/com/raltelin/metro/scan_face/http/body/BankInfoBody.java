/*
 * Builds one bank-card entry for a face API request from a payment-way record; the constructor
 * copies the card fields, and the user id is added afterwards.
 */
package com.raltelin.metro.scan_face.http.body;

import com.raltelin.metro.entry.PayWayRs;

/**
 * One signed bank card as the face API knows it.
 */
public class BankInfoBody {
    private String userid;
    private String bankCode;
    private String bankName;
    private String bankNo;
    private String signState;
    private String signTime;

    public BankInfoBody(PayWayRs.PayWayData data) {
        bankCode = data.getBankCode();
        bankName = data.getBankName();
        bankNo = data.getBankNo();
        signState = data.getSignState();
        signTime = data.getCreateTime();
    }

    /**
     * The constructor leaves userid unset, so it stays null unless this is called.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
}
