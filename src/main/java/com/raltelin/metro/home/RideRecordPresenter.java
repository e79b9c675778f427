/*
 * Drives the ride-record screen: it pages the rider's ticket transactions from the CCM SDK and
 * fetches pre-create code data through QrTicketGateway, reporting each outcome back to the view.
 * GetPreCreateCode stores the fetched data in MApplication. Both transaction requests read their
 * rider and card fields from that stored data, so a pre-create fetch must have stored non-null
 * data before a list is requested. A one-time CCM initialisation is guarded by the
 * application-wide flag, which initCCM clears again if the SDK reports failure. Each list or
 * pre-create request shows progress, and each of its callbacks dismisses it before branching.
 */
package com.raltelin.metro.home;

import android.app.Activity;

import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.entry.RideRecordRs;
import com.raltelin.metro.http.PreCreateCodeCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.qrcode.PreCreateCodeData;
import com.raltelin.metro.qrcode.QrTicketGateway;
import com.raltelin.metro.util.GsonUtil;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.ToastHelper;
import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;
import java.util.List;

public class RideRecordPresenter extends BasePresenter implements RideRecordContract.IPresenter {

    private String TAG = RideRecordPresenter.class.getSimpleName();

    private Activity mActivity;
    private RideRecordContract.IRideRecordView mRecordView;
    private QrTicketGateway mQrTicketGateway;

    /**
     * Keeps the activity and view for the SDK callbacks, and builds a gateway bound to the same
     * activity that lives until onDestroy.
     */
    public RideRecordPresenter(Activity activity, RideRecordContract.IRideRecordView rideRecordView) {
        super(activity, rideRecordView);
        this.mActivity = activity;
        this.mRecordView = rideRecordView;
        mQrTicketGateway = new QrTicketGateway(mActivity);
    }

    /**
     * Requests the page the view reports, sending its page number, size and total page count with
     * the rider fields from the stored pre-create data. The result goes to the view's plain list
     * callbacks.
     */
    @Override
    public void getTransList() {
        showProgress();
        HashMap<String, Object> data = new HashMap<>();
        data.put("providerId", "01");
        // Each getter is called directly on the stored data, so a null value in MApplication
        // throws here. That happens when no pre-create has run yet, or when GetPreCreateCode
        // stored a null result.
        data.put("thirdUserId", MApplication.getInstance().getPreCreateCodeData().getThirdUserId());
        data.put("cardId", MApplication.getInstance().getPreCreateCodeData().getCardId());
        data.put("cardType", MApplication.getInstance().getPreCreateCodeData().getCardType());
        data.put("random", MApplication.getInstance().getPreCreateCodeData().getRandom());
        data.put("pageNumber", mRecordView.getPageNumber());
        data.put("pageSize", mRecordView.getPageSize());
        data.put("totalPage", mRecordView.getTotalPage());

        CCMTicketCode.requestTransList(mActivity, data, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> hashMap) {
                dismissProgress();
                // A retCode of 0 is the only success case; any other code toasts the SDK's retMsg
                // and reports failure to the view.
                if (0 == retCode) {
                    String ticketTransRecord = (String) hashMap.get("ticketTransRecord");
                    // Page fields come back as strings and Integer.valueOf parses them, so the SDK
                    // must return numeric text for both; a missing key throws
                    // NumberFormatException.
                    String pageNumber = (String) hashMap.get("pageNumber");
                    String totalPage = (String) hashMap.get("totalPage");
                    List<RideRecordRs> rideRecordRses = GsonUtil.jsonToList(ticketTransRecord, RideRecordRs.class);
                    mRecordView.getTransListSuccess(rideRecordRses, Integer.valueOf(pageNumber), Integer.valueOf(totalPage));
                } else {
                    String retMsg = (String) hashMap.get("retMsg");
                    ToastHelper.toast(mActivity, retMsg);
                    mRecordView.getTransListFail();
                }
            }
        });

    }

    /**
     * Builds exactly the same request as getTransList and differs only in the view callbacks it
     * calls, so which page comes next is decided by the view through getPageNumber.
     */
    @Override
    public void getMoreTransList() {
        showProgress();
        HashMap<String, Object> data = new HashMap<>();
        data.put("providerId", "01");
        data.put("thirdUserId", MApplication.getInstance().getPreCreateCodeData().getThirdUserId());
        data.put("cardId", MApplication.getInstance().getPreCreateCodeData().getCardId());
        data.put("cardType", MApplication.getInstance().getPreCreateCodeData().getCardType());
        data.put("random", MApplication.getInstance().getPreCreateCodeData().getRandom());
        data.put("pageNumber", mRecordView.getPageNumber());
        data.put("pageSize", mRecordView.getPageSize());
        data.put("totalPage", mRecordView.getTotalPage());

        CCMTicketCode.requestTransList(mActivity, data, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> hashMap) {
                dismissProgress();
                if (0 == retCode) {
                    String ticketTransRecord = (String) hashMap.get("ticketTransRecord");
                    String pageNumber = (String) hashMap.get("pageNumber");
                    String totalPage = (String) hashMap.get("totalPage");
                    List<RideRecordRs> rideRecordRses = GsonUtil.jsonToList(ticketTransRecord, RideRecordRs.class);
                    mRecordView.getMoreTransListSuccess(rideRecordRses, Integer.valueOf(pageNumber), Integer.valueOf(totalPage));
                } else {
                    String retMsg = (String) hashMap.get("retMsg");
                    ToastHelper.toast(mActivity, retMsg);
                    mRecordView.getMoreTransListFail();
                }
            }
        });

    }

    /**
     * Success, sign-status errors and other errors all store the returned results and report
     * success to the view. A missing bank signing, a failure and a relogin error each report
     * through their own view callback.
     */
    @Override
    public void GetPreCreateCode() {
        showProgress();
        mQrTicketGateway.preCreateCode(new PreCreateCodeCallBack<PreCreateCodeRs>() {
            @Override
            public void onSuccess(PreCreateCodeRs preCreateCodeRs) {
                dismissProgress();
                PreCreateCodeData preCreateCodeData = preCreateCodeRs.getResults();
                // Stored before the null check, so a null result also overwrites any earlier data,
                // and the view then receives no callback for it.
                MApplication.getInstance().setPreCreateCodeData(preCreateCodeData);
                if (null != preCreateCodeData) {
                    // The flag is set only after initCCM is called, so CCM init runs once for the
                    // first non-null result, and again after it failed; later results only notify
                    // the view.
                    if (MApplication.getInstance().isFlag()) {
                        mRecordView.getPreCreateCodeSuccess(mRecordView.getCode());
                    } else {
                        initCCM(preCreateCodeData);
                        MApplication.getInstance().setFlag(true);
                        mRecordView.getPreCreateCodeSuccess(mRecordView.getCode());
                    }
                }
            }

            // Network and response failures leave the stored data as it was.
            @Override
            public void onFailed(Throwable throwable) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, throwable);
                mRecordView.getPreCreateCodeFailed(mRecordView.getCode());
            }

            @Override
            public void onUnSignBank(PreCreateCodeRs preCreateCodeRs) {
                dismissProgress();
                MLog.d(TAG, "没有签约");
                ToastHelper.toast(mActivity, "暂无乘车记录");
                mRecordView.getPreCreateCodeUnSignBank(mRecordView.getCode());
            }

            // Handled exactly like onSuccess, including the one-time CCM init when the flag is not
            // yet set.
            @Override
            public void onSignStatusError(PreCreateCodeRs preCreateCodeRs) {
                dismissProgress();
                MLog.d(TAG, "用户银行签约状态错误");
                //正常流程获取data
                PreCreateCodeData preCreateCodeData = preCreateCodeRs.getResults();
                MApplication.getInstance().setPreCreateCodeData(preCreateCodeData);
                if (null != preCreateCodeData) {
                    if (MApplication.getInstance().isFlag()) {
                        mRecordView.getPreCreateCodeSuccess(mRecordView.getCode());
                    } else {
                        initCCM(preCreateCodeData);
                        MApplication.getInstance().setFlag(true);
                        mRecordView.getPreCreateCodeSuccess(mRecordView.getCode());
                    }
                }
            }

            // Same handling as onSignStatusError and onSuccess.
            @Override
            public void onOtherError(PreCreateCodeRs preCreateCodeRs) {
                //正常流程获取data
                dismissProgress();
                PreCreateCodeData preCreateCodeData = preCreateCodeRs.getResults();
                MApplication.getInstance().setPreCreateCodeData(preCreateCodeData);
                if (null != preCreateCodeData) {
                    if (MApplication.getInstance().isFlag()) {
                        mRecordView.getPreCreateCodeSuccess(mRecordView.getCode());
                    } else {
                        initCCM(preCreateCodeData);
                        MApplication.getInstance().setFlag(true);
                        mRecordView.getPreCreateCodeSuccess(mRecordView.getCode());
                    }
                }
            }

            // The view is told of the failure first, then this activity is finished and the
            // finishing activity is still used as the context to open the login screen.
            @Override
            public void onReloginError(PreCreateCodeRs preCreateCodeRs) {
                dismissProgress();
                ToastHelper.toast(mActivity, "重新登录");
                mRecordView.getPreCreateCodeFailed(mRecordView.getCode());
                mActivity.finish();
                AppNavigator.navigateToLogin(mActivity);
            }

        });
    }

    //ccm初始化
    private void initCCM(PreCreateCodeData preCreateCodeData) {
        // Built from the data passed in rather than the stored copy, and with a fixed card type
        // instead of the data's own cardType that the list requests send.
        HashMap<String, Object> initData = new HashMap<>();
        initData.put("providerId", "01");
        initData.put("thirdUserId", preCreateCodeData.getThirdUserId());
        initData.put("cardId", preCreateCodeData.getCardId());
        initData.put("cardType", "02");
        initData.put("random", preCreateCodeData.getRandom());

        // A failed init clears the flag set by the caller, so the next pre-create result runs it
        // again.
        CCMTicketCode.init(mActivity, initData, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> hashMap) {
                // Success needs no action because the caller has already set the flag.
                if (0 != retCode) {
                    MApplication.getInstance().setFlag(false);
                }
            }
        });
    }


    /**
     * Progress is dismissed here as well, because a request may still be in flight when the screen
     * goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        if (mQrTicketGateway != null) mQrTicketGateway.onDispose();
    }
}
