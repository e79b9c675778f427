package com.garnonix.ccm.model;

import com.garnonix.ccm.model.base.CssResponse;

public class RequestExcessFareRs extends CssResponse {

    private String cardData;

    public String getCardData() {
        return cardData;
    }
}
