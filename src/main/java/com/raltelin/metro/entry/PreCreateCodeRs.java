/*
 * Response whose payload is a single PreCreateCodeData in results, null until set.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;
import com.raltelin.metro.qrcode.PreCreateCodeData;

public class PreCreateCodeRs extends Response{
    private PreCreateCodeData results;

    public PreCreateCodeData getResults() {
        return results;
    }

    public void setResults(PreCreateCodeData results) {
        this.results = results;
    }
}
