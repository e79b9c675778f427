/*
 * Serializable pair of values: an offline time kept as a String that starts as "0", and an int
 * count that starts at 0.
 */
package com.raltelin.metro.entry;

import java.io.Serializable;

/**
 * 接口离线信息
 */
public class OffLinePullInfo implements Serializable {

    /**
     * Stored as a String, so comparing it to "0" needs equals, not ==.
     */
    private String offTime = "0";// 未获取基础数据时返回0
    private int offCount = 0;

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public int getOffCount() {
        return offCount;
    }

    public void setOffCount(int offCount) {
        this.offCount = offCount;
    }
}
