/*
 * Declares the contract between the ride-record screen and its presenter. The view supplies its
 * paging state and the pre-create status code and receives the transit and pre-create outcomes,
 * while the presenter exposes the three requests that produce them.
 */
package com.raltelin.metro.home;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.RideRecordRs;

import java.util.List;

public class RideRecordContract {
    interface IRideRecordView extends IBaseView {
        int getTotalPage();

        int getPageNumber();

        int getPageSize();

        int getCode();

        void getTransListSuccess(List<RideRecordRs> recordRsList, int pageNumber, int totalPage);

        void getTransListFail();

        void getMoreTransListSuccess(List<RideRecordRs> recordRsList, int pageNumber, int totalPage);

        void getMoreTransListFail();

        /**
         * In RideRecordActivity, pageNumber 0 marks a first load or refresh, and any other value
         * marks load-more.
         */
        void getPreCreateCodeSuccess(int pageNumber);

        void getPreCreateCodeUnSignBank(int pageNumber);

        void getPreCreateCodeSignStatusError(int pageNumber);

        void getPreCreateCodeOtherError(int pageNumber);

        void getPreCreateCodeFailed(int pageNumber);

    }


    interface IPresenter extends IBasePresenter {
        void getTransList();

        void getMoreTransList();

        void GetPreCreateCode();
    }

}
