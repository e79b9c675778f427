/*
 * Models a ride record as fourteen String fields: passenger name and id, billing id, fee, entry
 * and exit gate time, station, score and image path, plus a record time and a payment status.
 * RecordInfoBase pairs a list of records with Pagination counters, and RecordInfoAll joins one
 * record with a long time and a RideRecordRs. cloneInfo copies every field into a new instance
 * through the getters and setters.
 */
package com.raltelin.metro.scan_face.info;

import com.raltelin.metro.entry.RideRecordRs;

import java.util.List;

public class RecordInfo {
    /**
     * 乘客名称
     */
    private String passengerName;
    /**
     * 编号
     */
    private String billingId;
    /**
     * 金额
     */
    private String fee;
    /**
     * 进站时间
     */
    private String entryGateTime;
    /**
     * 进站名称
     */
    private String entryGateStationName;
    /**
     * 进站相似度
     */
    private String entryScore;
    /**
     * 进站头像路径
     */
    private String entryImage;
    /**
     * 出站名称
     */
    private String exitGateStationName;
    /**
     * 出站时间
     */
    private String exitGateTime;
    /**
     * 出站头像路径
     */
    private String exitImage;
    /**
     * 乘客id
     */
    private String passengerId;
    /**
     * 出站相似度
     */
    private String exitScore;
    /**
     * 记录时间
     */
    private String time;

    /**
     * 付款状态
     */
    private String paymentStatus;

    /**
     * Bundles a record with a separate long time and a RideRecordRs; the three setters are
     * independent, and nothing here keeps them consistent with one another.
     */
    public static class RecordInfoAll {
        private RecordInfo recordInfo;

        /**
         * This long is unrelated to RecordInfo's String time field, and setting one does not
         * change the other.
         */
        private long time;
        private RideRecordRs rideRecordRs;

        public RideRecordRs getRideRecordRs() {
            return rideRecordRs;
        }

        public void setRideRecordRs(RideRecordRs rideRecordRs) {
            this.rideRecordRs = rideRecordRs;
        }

        public RecordInfo getRecordInfo() {
            return recordInfo;
        }

        public void setRecordInfo(RecordInfo recordInfo) {
            this.recordInfo = recordInfo;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Holds one page of records with its Pagination; both fields stay null until set, so callers
     * must handle a missing list.
     */
    public static class RecordInfoBase {
        private Pagination pagination;
        private List<RecordInfo> list;

        public Pagination getPagination() {
            return pagination;
        }

        public void setPagination(Pagination pagination) {
            this.pagination = pagination;
        }

        public List<RecordInfo> getList() {
            return list;
        }

        public void setList(List<RecordInfo> list) {
            this.list = list;
        }
    }

    /**
     * The three int fields default to 0 until set, so a Pagination that was never filled reads 0
     * for current, total and pageSize.
     */
    public static class Pagination {
        private int current;
        private int total;
        private int pageSize;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * All copied fields are immutable Strings, so changing a field on the clone leaves the
     * original untouched. A field added to the class must also be copied here, or clones will
     * silently lose it.
     */
    public RecordInfo cloneInfo() {
        RecordInfo data = new RecordInfo();
        data.setPassengerName(getPassengerName());
        data.setBillingId(getBillingId());
        data.setFee(getFee());
        data.setEntryGateTime(getEntryGateTime());
        data.setEntryGateStationName(getEntryGateStationName());
        data.setEntryScore(getEntryScore());
        data.setEntryImage(getEntryImage());
        data.setExitGateStationName(getExitGateStationName());
        data.setExitGateTime(getExitGateTime());
        data.setExitImage(getExitImage());
        data.setPassengerId(getPassengerId());
        data.setExitScore(getExitScore());
        data.setTime(getTime());
        data.setPaymentStatus(getPaymentStatus());
        return data;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getBillingId() {
        return billingId;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getEntryGateTime() {
        return entryGateTime;
    }

    public void setEntryGateTime(String entryGateTime) {
        this.entryGateTime = entryGateTime;
    }

    public String getEntryGateStationName() {
        return entryGateStationName;
    }

    public void setEntryGateStationName(String entryGateStationName) {
        this.entryGateStationName = entryGateStationName;
    }

    /**
     * The score is kept as raw text and is never parsed to a number in this class.
     */
    public String getEntryScore() {
        return entryScore;
    }

    public void setEntryScore(String entryScore) {
        this.entryScore = entryScore;
    }

    public String getEntryImage() {
        return entryImage;
    }

    public void setEntryImage(String entryImage) {
        this.entryImage = entryImage;
    }

    public String getExitGateStationName() {
        return exitGateStationName;
    }

    public void setExitGateStationName(String exitGateStationName) {
        this.exitGateStationName = exitGateStationName;
    }

    public String getExitGateTime() {
        return exitGateTime;
    }

    public void setExitGateTime(String exitGateTime) {
        this.exitGateTime = exitGateTime;
    }

    public String getExitImage() {
        return exitImage;
    }

    public void setExitImage(String exitImage) {
        this.exitImage = exitImage;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public String getExitScore() {
        return exitScore;
    }

    public void setExitScore(String exitScore) {
        this.exitScore = exitScore;
    }

    /**
     * Returns the String record time, which is kept apart from the long time in RecordInfoAll.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The status is returned as the stored string, with no mapping to a fixed set of values.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
