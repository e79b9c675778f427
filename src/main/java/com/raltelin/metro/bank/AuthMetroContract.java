/*
 * Pairs the channel-list screen with its presenter: the presenter's getPayWays triggers a fetch,
 * and the view receives the resulting channel list through getPayWaysSuccess.
 */
package com.raltelin.metro.bank;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.PayWayRs;

import java.util.List;

/**************************************************
 * 说    明：贵阳地铁开通
 **************************************************/
public interface AuthMetroContract {
    interface IAuthMetroView extends IBaseView {
        void getPayWaysSuccess(List<PayWayRs.PayWayData> results);
    }

    interface IPresenter extends IBasePresenter {

        void getPayWays();
    }
}
