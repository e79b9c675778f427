/*
 * Pairs the channel-list screen with its presenter: the view gets callbacks for list success, list
 * failure and a successful channel change.
 */
package com.raltelin.metro.bank;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.PayWayRs;

import java.util.List;

public class PayWaysContract {
    public interface IPayWaysView extends IBaseView {  //绑定卡列表

        void getPayWayListSuccess(List<PayWayRs.PayWayData> datalist);

        void getPayWayListFailed();

        void changePayWayStatusSuccess();
    }

    /**
     * It is declared without a modifier inside a class, so only code in this package can use it.
     */
    interface IPresenter extends IBasePresenter {
        void getPayWayList();

        void OnTipSign();

        void getChangePayWay(String bankParam);

        void changePayWayStatus();

    }
}
