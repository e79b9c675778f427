/*
 * Pairs a presenter that looks up a station's nearby services for a tab type with a view that
 * receives the response together with that type.
 */
package com.raltelin.metro.station;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.NearbyServiceRs;

public class StationServiceContract{

    interface IPresenter extends IBasePresenter{
        void getStationService(String stationCode, int type);
    }

    interface StationDetailView extends IBaseView{
        void getStationServiceSuccess(NearbyServiceRs mNearbyServiceRs, int type);
    }
}
