/*
 * Carries out the signing screen's network work: each request shows a progress indicator, runs
 * through BankGateway or UserManager, dismisses the indicator in every callback, then turns the
 * reply into an ISignBankView call or a toast. An SMS code reply counts as sent only when its
 * retCode is "0000"; other codes toast a message and trigger the view's countdown through
 * showError. Failures go to ExceptionManager, except a contract failure whose status equals
 * SYSTEM_EXCEPTION, which toasts the server message directly.
 */
package com.raltelin.metro.bank;

import com.blankj.utilcode.util.ToastUtils;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.SignBankAuthCodeRs;
import com.raltelin.metro.entry.SignContractRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.mine.UserInfoCallBack;
import com.raltelin.metro.util.ToastHelper;

public class SignBankPresenter extends BasePresenter implements SignBankContract.IPresenter {

    private SignBankContract.ISignBankView mView;
    private BaseActivity mActivity;
    private BankGateway mBankGateway;

    SignBankPresenter(BaseActivity activity, SignBankContract.ISignBankView view) {
        super(activity, view);
        this.mView = view;
        this.mActivity = activity;
        // One gateway per presenter, built with the same activity.
        mBankGateway = new BankGateway(activity);

    }

    @Override
    public void sendAuthCodeForSignBank(String name, String certNo, String mobile, String bankNo, String way_code) {
        showProgress();
        mBankGateway.sendAuthCodeForSignBank(name, certNo, mobile, bankNo, way_code, new OnHttpCallBack<SignBankAuthCodeRs>() {
            @Override
            public void onSuccess(SignBankAuthCodeRs rs) {
                dismissProgress();
                SignBankAuthCodeRs.SignBankAuthCodeData authData = rs.getResults();

                // Success is decided by the body's retCode, not by onSuccess alone: a reply whose
                // retCode is "0001", for example, lands in the else branch.
                if ("0000".equals(authData.getRetCode())) {
                    mView.getAuthCodeSuccess("");
                } else {
                    String retMsg = authData.getRetMsg();
                    // The server's retMsg is preferred, with a fixed failure text when it is null;
                    // both paths call showError, which starts the view's countdown.
                    if (retMsg != null) {
                        ToastHelper.toast(mActivity, retMsg);
                        showError();
                    } else {
                        showError();
                        ToastHelper.toast(mActivity, "获取短信验证码失败");

                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                dismissProgress();
                // A request failure does not call showError, so the code link stays clickable for
                // an immediate retry.
                ExceptionManager.handlerException(mActivity, e);

            }
        });

    }

    @Override
    public void signContract(String name, String certNo, String mobile, String verify_code, final String way_code) {
        showProgress();
        mBankGateway.signContract(name, certNo, mobile, verify_code, way_code, new OnHttpCallBack<SignContractRs>() {
            @Override
            public void onSuccess(SignContractRs rs) {
                dismissProgress();
                // The result data goes straight to the view, which passes it on to the success
                // screen.
                mView.signContractSuccess(rs.getResults());
            }

            @Override
            public void onFailed(Throwable e) {
                dismissProgress();
                // Status 100002 shows the server message; any other error goes to the shared
                // handler.
                if (e instanceof ResponseException) {
                    ResponseException responseException = (ResponseException) e;
                    if (ExceptionManager.SYSTEM_EXCEPTION == responseException.getStatusCode()) {
                        ToastUtils.showShort(responseException.getStatusMessage());
                        return;
                    }
                }
                ExceptionManager.handlerException(mActivity, e);
            }
        });

    }

    @Override
    public void getUserInfo() {
        showProgress();
        UserManager.getInstance().getUserInfo(mActivity, new UserInfoCallBack() {
            @Override
            public void onUserLogined(AppUser user) {
                dismissProgress();
                mView.getUserInfoSuccess(user);
            }

            @Override
            public void unLoginedUseDefault() {
                dismissProgress();
            }

            @Override
            public void onFail() {
                dismissProgress();
            }
        });
    }

    @Override
    public void showError() {
        // Only forwards to the view, which starts its countdown.
        mView.showError();
    }

}
