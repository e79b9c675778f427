/*
 * Contract between the station picker screen and its presenter. The presenter loads all lines with
 * their stations and hands the list to the view through initStationAndLineComplete.
 */
package com.raltelin.metro.station;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.LineInfo;

import java.util.List;

public interface SelectStationContract {
    interface IPresenter extends IBasePresenter {
        /**
         * 初始化所有站点和线路
         */
        void initStationAndLine();
    }

    interface ISelectStationView extends IBaseView {
        /**
         * 初始化所有站点和线路完成
         *
         * @param lineInfoList
         */
        void initStationAndLineComplete(List<LineInfo> lineInfoList);
    }
}
