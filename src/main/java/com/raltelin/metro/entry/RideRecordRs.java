package com.raltelin.metro.entry;

/**
 * One QR-code ride as the ticket SDK lists it; dates are yyyyMMddHHmmss, the amount in fen.
 */
public class RideRecordRs {
    private String entryDate;
    private String entryStationName;
    private String exitDate;
    private String exitStationName;
    private String payAmount;

    public String getEntryDate() {
        return entryDate;
    }

    public String getEntryStationName() {
        return entryStationName;
    }

    public String getExitDate() {
        return exitDate;
    }

    public String getExitStationName() {
        return exitStationName;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
