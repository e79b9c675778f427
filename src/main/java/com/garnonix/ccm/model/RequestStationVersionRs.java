package com.garnonix.ccm.model;

import com.garnonix.ccm.model.base.CssResponse;

/**
 * 线路、站点表版本
 */
public class RequestStationVersionRs extends CssResponse {

    private String lineCodeIdx;
    private String stationCodeIdx;

    public String getLineCodeIdx() {
        return lineCodeIdx;
    }

    public String getStationCodeIdx() {
        return stationCodeIdx;
    }
}
