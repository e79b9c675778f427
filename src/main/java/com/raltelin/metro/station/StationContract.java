/*
 * Contract for the metro map screen, with a presenter call that loads lines and stations and a
 * view callback that carries no data.
 */
package com.raltelin.metro.station;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;

public interface StationContract {
    interface IPresenter extends IBasePresenter {
        void initStationAndLine();
    }

    interface IStationView extends IBaseView {
        void initStationAndLineComplete();
    }
}
