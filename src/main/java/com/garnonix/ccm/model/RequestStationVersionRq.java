package com.garnonix.ccm.model;

public class RequestStationVersionRq {

    private String cardId;
    private String cardType;
    private String sdkVersion;
    private String osName;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }
}
