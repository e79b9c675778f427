/*
 * Pairs the excess-fare screen's actions with its callbacks: the view calls the IPresenter
 * methods, and the presenter answers through the two RequestExcessFareView success methods.
 */
package com.raltelin.metro.qrcode;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.RepairTicketReasonRs;
import com.raltelin.metro.entry.SkpLine;
import com.raltelin.metro.entry.SkpStation;

import java.util.List;

public interface RequestExcessFareContract {
    interface IPresenter extends IBasePresenter {

        void queryStationList();

        void GoHelp();

        void requestExcessFare(String excessFareType, String stationCode, String reason);

        void getRepairReason();
    }

    interface RequestExcessFareView extends IBaseView {
        /**
         * stations runs parallel to lines: index i holds the stations of line i.
         */
        void queryStationListSuccess(List<SkpLine> lines, List<List<SkpStation>> stations);

        void getRepairReasonSuccess(List<RepairTicketReasonRs.RepairTicketData> results);
    }
}
