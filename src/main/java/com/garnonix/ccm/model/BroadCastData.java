package com.garnonix.ccm.model;

/**
 * 闸机广播：车站、设备编码和两条票卡交易（票卡ID、交易类型、距出码基准时间的秒数、金额分）
 */
public class BroadCastData {

    public String sationCode;
    public String deviceCode;

    public int sjtId1;
    public String trxType1;
    public int handleTime1;
    public int amount1;

    public int sjtId2;
    public String trxType2;
    public int handleTime2;
    public int amount2;

    @Override
    public String toString() {
        return "BroadCastData{station=" + sationCode + ", device=" + deviceCode
                + ", [" + sjtId1 + ", " + trxType1 + ", " + handleTime1 + ", " + amount1 + "]"
                + ", [" + sjtId2 + ", " + trxType2 + ", " + handleTime2 + ", " + amount2 + "]}";
    }
}
