/*
 * Holds the results of a nearby-service reply: one NearbyServiceData with five lists of row
 * objects, covering facilities, toilets, exits, transit stops and first and last train times. Each
 * row class implements the adapter library's MultiItemEntity and returns a fixed item type from 0
 * to 4. The five values are distinct, so rows taken from different lists can share one multi-type
 * list and still be told apart. All nested classes also implement Serializable.
 */
package com.raltelin.metro.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raltelin.metro.http.model.Response;

import java.io.Serializable;
import java.util.List;

public class NearbyServiceRs extends Response implements Serializable{
    /**
     * Public and null until filled, so callers must check it before reading any of the five lists.
     */
    public NearbyServiceData results;

    public static class NearbyServiceData implements Serializable{
        public List<FacilityData> facilitiesList;
        public List<ToiletData> toiletList;
        /**
         * Holds EntranceData rows, and transitList below holds BusData rows; the list names and
         * element class names differ.
         */
        public List<EntranceData> exitList;
        public List<BusData> transitList;
        public List<TimeData> timeList;

        /**
         * Unlike the other four row classes, this one keeps private fields behind getters and
         * setters, and it adds creator and update audit fields.
         */
        public static class ToiletData implements MultiItemEntity,Serializable{
            private String createBy; //	创建人
            /**
             * A primitive long, so it reads 0 when never set, and updateDate behaves the same way.
             */
            private long createDate; //	创建时间，毫秒数
            private String facilitiesInfo; //	厕所信息
            private int facilitiesIndex; //	顺序号
            private String facilitiesNum;
            private String facilitiesType; //	厕所类型
            private String id; //	主键ID
            private String lineCode; //	线路编号
            private String stationCode; //	站点编号
            private String updateBy; //	更新人
            private long updateDate; //更新时间，毫秒数

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLineCode() {
                return lineCode;
            }

            public void setLineCode(String lineCode) {
                this.lineCode = lineCode;
            }

            public String getStationCode() {
                return stationCode;
            }

            public void setStationCode(String stationCode) {
                this.stationCode = stationCode;
            }

            public int getFacilitiesIndex() {
                return facilitiesIndex;
            }

            public void setFacilitiesIndex(int facilitiesIndex) {
                this.facilitiesIndex = facilitiesIndex;
            }

            public String getFacilitiesType() {
                return facilitiesType;
            }

            public void setFacilitiesType(String facilitiesType) {
                this.facilitiesType = facilitiesType;
            }

            public String getFacilitiesInfo() {
                return facilitiesInfo;
            }

            public void setFacilitiesInfo(String facilitiesInfo) {
                this.facilitiesInfo = facilitiesInfo;
            }

            public String getFacilitiesNum() {
                return facilitiesNum;
            }

            public void setFacilitiesNum(String facilitiesNum) {
                this.facilitiesNum = facilitiesNum;
            }

            public String getCreateBy() {
                return createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public String getUpdateBy() {
                return updateBy;
            }

            public void setUpdateBy(String updateBy) {
                this.updateBy = updateBy;
            }

            public long getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(long updateDate) {
                this.updateDate = updateDate;
            }

            @Override
            public int getItemType() {
                // Type 4 sets toilet rows apart from the types 0 to 3 used by the other row
                // classes.
                return 4;
            }
        }

        /**
         * Bus stop row; its distance and coordinates are Strings, so any numeric use needs parsing
         * first.
         */
        public static class BusData implements MultiItemEntity,Serializable{
            public String id; //	主键ID
            public String lineCode; //	线路编号
            public String stationCode; //	站点编号
            public int transitIndex; // 顺序号
            public String transitName; // 公交站名
            public String transitInfo;
            public String transitDistance; // 离站距离
            public String transitLat; // 公交站经纬度
            public String transitLong; // 公交站经纬度

            @Override
            public int getItemType() {
                // Type 2 marks transit rows in a mixed list.
                return 2;
            }
        }

        /**
         * Generic facility row; facilitiesNum is a String even though it holds a count.
         */
        public static class FacilityData implements MultiItemEntity,Serializable{
            public String id; //	主键ID
            public String lineCode; //	线路编号
            public String stationCode; //	站点编号
            public int facilitiesIndex; //	顺序号
            public String facilitiesType; //	设施类型
            public String facilitiesInfo; //	设施信息
            public String facilitiesNum; //	设施数量

            @Override
            public int getItemType() {
                // Type 1 marks facility rows.
                return 1;
            }
        }

        public static class EntranceData  implements MultiItemEntity,Serializable{
            public String id; //	String	主键ID
            public String lineCode; //	String	线路编号
            public String stationCode; //	String	站点编号
            public int exitIndex; //		顺序号
            public String exitName; //	b>String	出入口名称
            public String exitInfo; //	b>String	出入口信息
            public String exitLat; //	b>String	出入口经纬度
            public String exitLong; //	b>String	出入口经纬度

            @Override
            public int getItemType() {
                // Type 0 marks entrance and exit rows, the lowest of the five values.
                return 0;
            }
        }

        /**
         * Timetable row for one station; the first time, last time and direction fields ending in
         * 1 belong together, and so do those ending in 2.
         */
        public static class TimeData implements MultiItemEntity,Serializable{
            public String id; //	dd	String	主键ID
            public String lineCode; //	dd	String	线路编号
            public String lineNameZh; //	dd	String	线路名称
            public String stationCode; //	dd	String	站点编号
            public String firsttime1; //	dd	String	第一班车时间（姑北路）
            public String endtime1; //	dd	String	末班车时间（姑北路）
            public String firsttime2; //	dd	String	第一班车时间（碧云窝）
            public String endtime2; //	dd	String	末班车时间（碧云窝）
            public String direction1; //	dd	String	线路方向1（姑北路）
            public String direction2; //	dd	String	线路方向2（碧云窝）

            @Override
            public int getItemType() {
                // Type 3 marks timetable rows.
                return 3;
            }
        }

    }
}
