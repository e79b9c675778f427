package com.garnonix.ccm.model;

/**
 * 用户与卡信息
 */
public class CommonInfo {

    private String thirdUserId;
    private String cardId;
    private String cardType;

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
