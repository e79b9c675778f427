package com.garnonix.ccm.model;

import com.garnonix.ccm.model.base.CssResponse;
import java.util.List;

/**
 * 线路、站点表及其版本
 */
public class RequestStationLineRs extends CssResponse {

    private String lineCodeIdx;
    private String stationCodeIdx;
    private List<Line> lineCodeRecord;
    private List<Station> stationCodeRecord;

    public String getLineCodeIdx() {
        return lineCodeIdx;
    }

    public String getStationCodeIdx() {
        return stationCodeIdx;
    }

    public List<Line> getLineCodeRecord() {
        return lineCodeRecord;
    }

    public List<Station> getStationCodeRecord() {
        return stationCodeRecord;
    }
}
