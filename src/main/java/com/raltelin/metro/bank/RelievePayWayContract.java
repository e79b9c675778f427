/*
 * Declares the presenter and view contract for terminating a pay channel. IPresenter has no access
 * modifier, so only classes in this package can use it, while IRelieveView is public.
 */
package com.raltelin.metro.bank;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.model.Response;

public class RelievePayWayContract {
    interface IPresenter extends IBasePresenter {
        void onTipClick(PayWayRs.PayWayData PayWayData);
        /**
         * relievePayWay sends the first termination request. AgainRelievePayWay sends the repeat
         * request, which also includes the card number.
         */
        void relievePayWay(PayWayRs.PayWayData payWayData);
        void AgainRelievePayWay(PayWayRs.PayWayData payWayData);
    }

    public interface IRelieveView extends IBaseView {
        void relievePayWaySuccess(Response response);
        void relievePayWay(PayWayRs.PayWayData PayWayData);
    }
}
