/*
 * Fetches the channel list for AuthMetroActivity through BankGateway and hands the results to the
 * view, showing a progress indicator while the request runs.
 */
package com.raltelin.metro.bank;

import android.app.Activity;

import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;

/**************************************************
 * 说    明：贵阳地铁开通
 **************************************************/
public class AuthMetroPresenter extends BasePresenter implements AuthMetroContract.IPresenter {
    private AuthMetroContract.IAuthMetroView mView;
    private BankGateway mBankGateway;

    public AuthMetroPresenter(Activity activity, AuthMetroContract.IAuthMetroView view) {
        super(activity, view);
        mView = view;
        mBankGateway = new BankGateway(activity);
    }

    @Override
    public void getPayWays() {
        // Both callbacks dismiss the progress shown here, so it stays up only until the request
        // ends, whether it succeeds or fails.
        showProgress();
        mBankGateway.getPayWays(new OnHttpCallBack<PayWayRs>() {
            @Override
            public void onSuccess(PayWayRs data) {
                dismissProgress();
                // The results list goes to the view as is; AuthMetroActivity removes entries from
                // it while filtering.
                mView.getPayWaysSuccess(data.getResults());
            }

            @Override
            public void onFailed(Throwable e) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, e);
            }
        });
    }

}
