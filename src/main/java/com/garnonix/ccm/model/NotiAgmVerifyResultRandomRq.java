package com.garnonix.ccm.model;

/**
 * 上报失败、待重发的交易记录及其random
 */
public class NotiAgmVerifyResultRandomRq {

    private NotiAgmVerifyResultRq notiAgmVerifyResultRq;
    private String random;

    public NotiAgmVerifyResultRq getNotiAgmVerifyResultRq() {
        return notiAgmVerifyResultRq;
    }

    public void setNotiAgmVerifyResultRq(NotiAgmVerifyResultRq notiAgmVerifyResultRq) {
        this.notiAgmVerifyResultRq = notiAgmVerifyResultRq;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
