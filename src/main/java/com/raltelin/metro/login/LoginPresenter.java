/*
 * Runs the phone-number login flow: it requests a verification code, submits the code to log in,
 * and then fetches pre-created code data for the logged-in user. On login success the user is
 * recorded through UserManager, GetPreCreateCode starts, and the view is told right away, without
 * waiting for that second request. GetPreCreateCode caches the returned data in MApplication and
 * in preferences, initialises the ticket-code library when the data is present, and posts an
 * ActivityAction event carrying the action value that click2Login saved. Every outcome of that
 * request except the relogin error also finishes the hosting activity.
 */
package com.raltelin.metro.login;

import android.app.Activity;
import android.text.TextUtils;

import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.AuthCodeRs;
import com.raltelin.metro.entry.LoginRs;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.PreCreateCodeCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.qrcode.PreCreateCodeData;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.util.Utils;
import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BasePresenter implements LoginContract.IPresenter {

    private String TAG = LoginPresenter.class.getSimpleName();
    private LoginContract.ILoginView mView;
    private Activity mActivity;
    private LoginGateway mLoginGateway;
    /**
     * Action value passed to click2Login, kept so the later asynchronous GetPreCreateCode
     * callbacks can post it; it stays 0 if GetPreCreateCode runs before any click2Login.
     */
    private int mAction;

    public LoginPresenter(Activity activity, LoginContract.ILoginView view) {
        super(activity, view);
        this.mActivity = activity;
        this.mView = view;
        this.mLoginGateway = new LoginGateway(activity);
    }

    /**
     * Shows progress and asks the gateway for a code for this number. Unlike click2Login, it does
     * no local phone-number check. On success the verifyCode from the response results goes to the
     * view; on failure ExceptionManager handles the error.
     */
    @Override
    public void onRequestAuthCode(String phoneNumber) {
        showProgress();
        mLoginGateway.getAuthCode(phoneNumber, new OnHttpCallBack<AuthCodeRs>() {
            @Override
            public void onSuccess(AuthCodeRs authCodeRs) {
                dismissProgress();
                mView.onRequestAuthCodeSuccess(authCodeRs.getResults().getVerifyCode());
            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, throwable);
            }
        });
    }

    /**
     * An invalid phone number is reported through the view and returns before any progress is
     * shown or request is sent. The verification code itself is not checked locally.
     */
    @Override
    public void click2Login(String phoneNumber, String verifyCode, int action) {
        if (!Utils.isPhoneNumberVaild(phoneNumber)) {
            mView.onLocalCheckFailed(mActivity.getString(R.string.login_input_valid_phone_number));
            return;
        }
        showProgress();
        // Saved before the request so every later callback in GetPreCreateCode sees the action for
        // this attempt.
        mAction = action;
        mLoginGateway.sendAuthCodeForLogin(phoneNumber, verifyCode, new OnHttpCallBack<LoginRs>() {

            @Override
            public void onSuccess(LoginRs loginRs) {
                // The user is recorded first; GetPreCreateCode then sends its request only if
                // MPreference.getLoginStatus is true, and otherwise it only logs.
                UserManager.getInstance().loginSuccess(mActivity, loginRs.getResults().getAppUser());
                GetPreCreateCode();
                // This success path does not dismiss progress; GetPreCreateCode shows it again,
                // and its own callbacks dismiss it.
                mView.loginSuccess();
            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, throwable);
            }
        });
    }

    /**
     * Each of the six callbacks dismisses progress and posts ActivityAction(mAction). If the user
     * is not logged in, nothing is posted and the activity stays open.
     */
    @Override
    public void GetPreCreateCode() {
        if (MPreference.getLoginStatus(mActivity)) {
            showProgress();
            mLoginGateway.preCreateCode(new PreCreateCodeCallBack<PreCreateCodeRs>() {
                @Override
                public void onSuccess(PreCreateCodeRs preCreateCodeRs) {
                    dismissProgress();
                    PreCreateCodeData data = preCreateCodeRs.getResults();
                    // The data is stored both in memory and in preferences under "PreCreateCode",
                    // even when it is null; initCCM runs only for non-null data.
                    MApplication.getInstance().setPreCreateCodeData(data);
                    MPreference.putObject(mActivity, "PreCreateCode", data);
                    if (data != null) {
                        initCCM(data);
                    }
                    EventBus.getDefault().post(new EventBusAction.ActivityAction(mAction));
                    mActivity.finish();
                }

                @Override
                public void onFailed(Throwable throwable) {
                    dismissProgress();
                    ExceptionManager.handlerException(mActivity, throwable);
                    // Even on a network failure, the action is posted and the screen closes, so
                    // the caller still gets its event.
                    EventBus.getDefault().post(new EventBusAction.ActivityAction(mAction));
                    mActivity.finish();
                }

                @Override
                public void onUnSignBank(PreCreateCodeRs preCreateCodeRs) {
                    dismissProgress();
                    EventBus.getDefault().post(new EventBusAction.ActivityAction(mAction));
                    mActivity.finish();
                }

                @Override
                public void onSignStatusError(PreCreateCodeRs preCreateCodeRs) {
                    dismissProgress();
                    //签约状态非法
                    mActivity.finish();
                    MApplication.getInstance().setPreCreateCodeData(null);

                    PreCreateCodeData data = preCreateCodeRs.getResults();
                    MApplication.getInstance().setPreCreateCodeData(data);
                    MPreference.putObject(mActivity, "PreCreateCode", data);
                    // TextUtils.isEmpty treats a null thirdUserId as empty. Data without a
                    // thirdUserId goes to the bank-list check and skips initCCM. Data with one
                    // goes to initCCM. Null data takes neither branch.
                    if (data != null && TextUtils.isEmpty(data.getThirdUserId())) {
                        List<PreCreateCodeData.UserBankStatus> userStatusList = data.getAppUserBankList();
                        if (userStatusList != null && userStatusList.size() > 0) {
                            isNaviatorToSignBank(userStatusList);
                        }
                    } else {
                        if (data != null) {
                            initCCM(data);
                        }
                    }
                    EventBus.getDefault().post(new EventBusAction.ActivityAction(mAction));
                }

                @Override
                public void onOtherError(PreCreateCodeRs preCreateCodeRs) {
                    dismissProgress();
                    // Only the in-memory copy is cleared; the copy saved in preferences is left as
                    // it was. The server message is then shown as a toast.
                    MApplication.getInstance().setPreCreateCodeData(null);
                    ToastHelper.toast(mActivity, preCreateCodeRs.getMessage());
                    EventBus.getDefault().post(new EventBusAction.ActivityAction(mAction));
                    mActivity.finish();
                }

                @Override
                public void onReloginError(PreCreateCodeRs preCreateCodeRs) {
                    dismissProgress();
                    EventBus.getDefault().post(new EventBusAction.ActivityAction(mAction));
                }
            });
        } else {
            MLog.i(TAG, "未登录");
        }
    }

    /**
     * Builds the init parameters from two fixed constants plus the thirdUserId, cardId and random
     * values of the data, and passes them to CCMTicketCode.init with the hosting activity.
     */
    private void initCCM(PreCreateCodeData data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("providerId", "01");
        params.put("thirdUserId", data.getThirdUserId());
        params.put("cardId", data.getCardId());
        params.put("cardType", "02");
        params.put("random", data.getRandom());
        CCMTicketCode.init(mActivity, params, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int resultCode, HashMap<String, Object> returnData) {
            }
        });
    }

    /**
     * Stops at the first entry whose sign state is "2" or "4" and returns true; a null state never
     * matches. For example, states "1", "4", "2" return true at index 1, while an empty list
     * returns false.
     */
    private boolean isNaviatorToSignBank(List<PreCreateCodeData.UserBankStatus> userStatusList) {
        boolean isNav = false;
        for (int i = 0; i < userStatusList.size(); i++) {
            PreCreateCodeData.UserBankStatus userBankStatus = userStatusList.get(i);
            String signStatus = userBankStatus.getSignState();
            if ("2".equals(signStatus) || "4".equals(signStatus)) {
                isNav = true;
                break;
            }
        }
        return isNav;
    }


    /**
     * Opens the URL through AppNavigator, with the hosting activity as context.
     */
    @Override
    public void jump2WebActivity(String url) {
        AppNavigator.jump2Web(mActivity, url);
    }
}
