package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.util.List;

/**
 * All lines, each with its stations.
 */
public class StationAndLineRs extends Response {
    private List<LineInfo> results;

    public List<LineInfo> getResults() {
        return results;
    }
}
