/*
 * Reply listing ticket repair reasons as dictionary pairs: dictLabel is the text to show and
 * dictValue is the value that goes with it. Both are strings, and each entry is Serializable.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;
import java.util.List;

/**
 * Reasons the user may pick when asking to repair a ticket.
 */
public class RepairTicketReasonRs extends Response {
    private List<RepairTicketData> results;

    public List<RepairTicketData> getResults() {
        return results;
    }

    public static class RepairTicketData implements Serializable {
        private String dictLabel;
        private String dictValue;

        public String getDictLabel() {
            return dictLabel;
        }

        public String getDictValue() {
            return dictValue;
        }
    }
}
